/*
 * Flow layout that places children left to right, wraps to a new row when the next child would
 * pass the width, and shifts each finished row right by half its leftover space. onMeasure stores
 * the row height in rowHeight, which onLayout reuses as the row step, and limits the measured
 * height to two rows unless collapsed is set. Each child's layout params act as spacing, not size.
 */
package ru.branedor.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.branedor.presentation.util.ViewUtils;

public class CenteredPredicateLayout extends ViewGroup {


    private boolean multiline = false;
    private boolean collapsed = false;
    private int rowHeight;

    public CenteredPredicateLayout(Context context) {
        super(context);
    }

    public CenteredPredicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        assert (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        final int count = getChildCount();
        int lineHeight = 0;
        int xPos = getPaddingLeft();
        int yPos = getPaddingTop();
        int rowCount = 1;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final ViewGroup.LayoutParams lp = child.getLayoutParams();
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
                final int childWidth = child.getMeasuredWidth();
                // The child's layout height and 1dp are added as vertical spacing, and its layout
                // width is used as the horizontal gap after the child.
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.height + ViewUtils.dpToPx(1.0F, getContext()));
                if (xPos + childWidth > width) {
                    xPos = getPaddingLeft();
                    yPos += lineHeight;
                    rowCount++;
                }

                xPos += childWidth + lp.width;
            }
        }

        // lineHeight is a running maximum over all children, so every row uses the tallest child's
        // height rather than its own row's.
        rowHeight = lineHeight;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = yPos + lineHeight;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            if (yPos + lineHeight < height) {
                height = yPos + lineHeight;
            }
        }
        // Example: 5 rows of 40 px with 8 px top padding measure 8 + 40 * 2 = 88 px, or 8 + 40 * 5
        // = 208 px when collapsed is set; with no visible children rowCount stays 1 and lineHeight
        // stays 0.
        multiline = rowCount > 2;
        // At most two rows are shown unless collapsed is set
        int linesCount = collapsed || !multiline ? rowCount : 2;
        setMeasuredDimension(width, getPaddingTop() + lineHeight * linesCount);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Default params give a 1 px horizontal gap and 1 px of extra row height.
        return new ViewGroup.LayoutParams(1, 1);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // LayoutParams here is ViewGroup.LayoutParams, so any params object passes.
        return p instanceof LayoutParams;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        int width = r - l;
        int xPos = getPaddingLeft() + ViewUtils.dpToPx(1.0F, getContext());
        int yPos = getPaddingTop();
        List<View> currentRow = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();

                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (xPos + childWidth > width) {
                    // Runs before the overflowing child is placed, so the finished row is centered
                    // using its own leftover width, which includes the gap after its last child.
                    centerRow(currentRow, width - xPos);
                    currentRow.clear();
                    xPos = getPaddingLeft() + ViewUtils.dpToPx(1.0F, getContext());
                    yPos = yPos + rowHeight;
                }

                child.layout(xPos, yPos, xPos + childWidth, yPos + childHeight);

                xPos += childWidth + lp.width;

            }
            currentRow.add(child);
        }
        // The last row is centered after the loop, since no overflow triggers it.
        centerRow(currentRow, width - xPos);
    }

    private void centerRow(List<View> row, int margin) {
        // Example: width 300 and a row ending at x 240 leave 60 px, so each view moves 30 px
        // right; integer division drops an odd pixel.
        int dx = margin / 2;
        for (View v : row) {
            v.layout(
                    v.getLeft() + dx,
                    v.getTop(),
                    v.getRight() + dx,
                    v.getBottom()
            );
        }
    }

    /**
     * Only stores the flag; the height changes on the next measure pass.
     */
    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }
}
