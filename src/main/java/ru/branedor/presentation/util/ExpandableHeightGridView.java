/*
 * A GridView that, once setExpanded(true) is called, measures its height with an AT_MOST bound too
 * large to limit it, so every row is laid out.
 */
package ru.branedor.presentation.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * When expanded, the grid is as tall as all its rows, so it can sit inside a ScrollView.
 */
public class ExpandableHeightGridView extends GridView {

    private boolean expanded;

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // A huge AT_MOST size makes GridView measure the sum of its rows; the shift keeps the
            // value inside the 30 bits a MeasureSpec has for its size.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
