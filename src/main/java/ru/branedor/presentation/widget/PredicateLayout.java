/*
 * All placing happens while measuring: onMeasure measures every child, finds one shared row height
 * and runs arrange to fill lefts and tops, which onLayout only reads. In collapsed mode arrange
 * runs once over the chips without a row limit to count rows, and again with two rows and room
 * kept for the show-all item when they need more. The setters only flip a flag and request layout,
 * since everything else is recomputed on the next measure.
 */
package ru.branedor.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out interest chips left to right in rows. Each child's layout width and height serve as the
 * horizontal and vertical gap after it. Unless the option or edit mode is on, at most two rows are
 * shown and the last child is the "show all" item: it is made visible at the end of the second row
 * when the other children need more rows, and the children that do not fit are not shown.
 */
public class PredicateLayout extends ViewGroup {

    private static final int MAX_ROWS = 2;

    private boolean optionEnabled = false;
    private boolean editable = false;
    /**
     * Tallest child height plus its vertical gap, taken over every child including a GONE show-all
     * item, so all rows are equally tall.
     */
    private int lineHeight;
    /**
     * Positions written during measure and read during layout, indexed like the children; their
     * length is the child count at the last measure.
     */
    private int[] lefts = new int[0];
    private int[] tops = new int[0];

    public PredicateLayout(Context context) {
        super(context);
    }

    public PredicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * On: every child is shown (the full list of the dialog).
     */
    public void setOptionEnabled(boolean optionEnabled) {
        this.optionEnabled = optionEnabled;
        requestLayout();
    }

    /**
     * On: every child is shown (the edit screen, whose last child is the add button).
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int count = getChildCount();
        final boolean collapsing = !optionEnabled && !editable && count > 0;
        lefts = new int[count];
        tops = new int[count];
        lineHeight = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + child.getLayoutParams().height);
        }

        // In collapsed mode the show-all item is left out, so this counts rows of chips alone.
        int rows = arrange(collapsing ? count - 1 : count, width, Integer.MAX_VALUE, 0);
        if (collapsing) {
            final View showAll = getChildAt(count - 1);
            final boolean overflow = rows > MAX_ROWS;
            if (overflow) {
                // E.g. padding 0, width 300, chips 100 wide with 1px gaps, show-all 80 wide:
                // reserve is 81, so the second row ends at 219, holds two chips ending at x 202,
                // and show-all is placed at 202.
                int reserve = showAll.getMeasuredWidth() + showAll.getLayoutParams().width;
                lefts[count - 1] = arrange(count - 1, width, MAX_ROWS, reserve);
                // The second pass rewrote only the chips; show-all gets the second row's top here.
                tops[count - 1] = getPaddingTop() + (MAX_ROWS - 1) * lineHeight;
                rows = MAX_ROWS;
            }
            final int visibility = overflow ? VISIBLE : GONE;
            if (showAll.getVisibility() != visibility)
                showAll.setVisibility(visibility);
        }

        int height = getPaddingTop() + getPaddingBottom() + (count == 0 ? 0 : rows * lineHeight);
        // The width always takes the spec's size whatever its mode, while resolveSize fits the
        // height to the spec.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    /**
     * Places the first count children in rows and returns the number of rows; with a row limit,
     * it returns the x after the last child of the last row, which keeps reserve px free. A child
     * beyond the limit gets top -1 and is not shown.
     */
    private int arrange(int count, int width, int maxRows, int reserve) {
        int x = getPaddingLeft();
        int row = 1;
        int lastRowEnd = x;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            final int childWidth = child.getMeasuredWidth();
            // The reserve only narrows the last allowed row; an unlimited run never reaches it.
            final int limit = width - getPaddingRight() - (row == maxRows ? reserve : 0);
            // A chip wider than the row still starts a row of its own and overflows it, except on
            // the last allowed row, where it wraps past the limit and is hidden.
            if (x + childWidth > limit && (x > getPaddingLeft() || row == maxRows)) {
                x = getPaddingLeft();
                row++;
            }
            if (row > maxRows) {
                tops[i] = -1;
                continue;
            }
            lefts[i] = x;
            tops[i] = getPaddingTop() + (row - 1) * lineHeight;
            x += childWidth + child.getLayoutParams().width;
            lastRowEnd = x;
        }
        return maxRows == Integer.MAX_VALUE ? row : lastRowEnd;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // 1x1 params give a 1px gap horizontally and vertically between children.
        return new ViewGroup.LayoutParams(1, 1);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The bound on tops skips children added since the last measure, which have no position
        // yet.
        for (int i = 0; i < getChildCount() && i < tops.length; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            if (tops[i] < 0)
                child.layout(0, 0, 0, 0);
            else
                child.layout(lefts[i], tops[i], lefts[i] + child.getMeasuredWidth(), tops[i] + child.getMeasuredHeight());
        }
    }
}
