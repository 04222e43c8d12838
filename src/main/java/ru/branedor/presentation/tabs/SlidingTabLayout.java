/*
 * Builds one ImageView per ViewPager page from the custom tab layout and keeps TabStrip in step
 * with the pager. setCustomTabView and setDistributeEvenly must come before setViewPager, which
 * reads them while inflating. Pager events reach TabStrip.select, which marks the nearest tab
 * selected and redraws. The internal listener then forwards each event to the listener given to
 * setOnPageChangeListener.
 */
package ru.branedor.presentation.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ru.branedor.R;
import ru.branedor.presentation.util.ViewUtils;

/**
 * The main screen's strip of four image tabs (profile, people, feeds, questions) with an indicator
 * under the current one and unread badges on the feeds tab (notifications) and the questions tab.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * Indexed by page position; TabStrip's counts array is sized from it.
     */
    private static final int[] TAB_ICONS = {R.drawable.tab_profile, R.drawable.tab_people, R.drawable.tab_feeds, R.drawable.tab_questions};
    /**
     * Positions whose badge counts the two count setters write into TabStrip.
     */
    private static final int NOTIFICATIONS_TAB = 2;
    private static final int QUESTIONS_TAB = 3;

    private final TabStrip tabStrip;
    private int tabViewLayoutId;
    private boolean distributeEvenly;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the view's width, so weighted tabs can share it when
        // distributeEvenly is set.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabView(int layoutResId) {
        tabViewLayoutId = layoutResId;
    }

    /**
     * Only the first color is used, for every tab.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.indicatorPaint.setColor(colors[0]);
        tabStrip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setNewNotificationsCount(int count) {
        tabStrip.setCount(NOTIFICATIONS_TAB, count);
    }

    public void setNewQuestionCount(int count) {
        tabStrip.setCount(QUESTIONS_TAB, count);
    }

    public void setViewPager(final ViewPager viewPager) {
        // Drops tabs from an earlier call so child positions match the new adapter.
        tabStrip.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            ImageView tab = (ImageView) inflater.inflate(tabViewLayoutId, tabStrip, false);
            tab.setImageResource(TAB_ICONS[i]);
            // Zero width with weight 1 splits the strip's width equally; otherwise each tab keeps
            // the width from its layout.
            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
            final int position = i;
            // A tap only moves the pager; the pager's own events then move the indicator.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabStrip.addView(tab);
        }
        viewPager.addOnPageChangeListener(new InternalViewPagerListener());
        // Places the indicator under the current page at once, before any pager event arrives.
        tabStrip.select(viewPager.getCurrentItem(), 0f);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // positionOffset runs 0..1 while dragging from position toward position + 1, so the
            // indicator follows the finger.
            tabStrip.select(position, positionOffset);
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            tabStrip.select(position, 0f);
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * Draws the indicator below the tabs and the badges over them.
     */
    private static class TabStrip extends LinearLayout {
        final Paint indicatorPaint = new Paint();
        private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint badgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int[] counts = new int[TAB_ICONS.length];
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            indicatorPaint.setColor(Color.WHITE);
            badgePaint.setColor(Color.RED);
            badgeTextPaint.setColor(Color.WHITE);
            badgeTextPaint.setTextAlign(Paint.Align.CENTER);
            badgeTextPaint.setTextSize(ViewUtils.dpToPx(10, context));
        }

        /**
         * Marks the tab nearest the visible page: position 1 with offset 0.6 rounds to 2, so tab 2
         * is selected while the indicator is still mid-slide.
         */
        void select(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == Math.round(position + offset));
            }
            invalidate();
        }

        /**
         * position must be below TAB_ICONS.length; counts are kept when setViewPager rebuilds the
         * tabs.
         */
        void setCount(int position, int count) {
            counts[position] = count;
            invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            if (getChildCount() == 0) {
                return;
            }
            View selected = getChildAt(selectedPosition);
            float left = selected.getLeft();
            float right = selected.getRight();
            // Moves both edges toward the next tab: with the current tab at 0..100, the next at
            // 100..200 and offset 0.25, the indicator spans 25..125. The last tab has no next one,
            // so the indicator stays put.
            if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
                View next = getChildAt(selectedPosition + 1);
                left += selectionOffset * (next.getLeft() - left);
                right += selectionOffset * (next.getRight() - right);
            }
            // A 3 dp bar along the strip's bottom edge, drawn after the tabs so it lies over them.
            canvas.drawRect(left, getHeight() - ViewUtils.dpToPx(3, getContext()), right, getHeight(), indicatorPaint);

            int radius = ViewUtils.dpToPx(8, getContext());
            for (int i = 0; i < getChildCount(); i++) {
                if (counts[i] > 0) {
                    View tab = getChildAt(i);
                    // The badge centre sits 1.5 radii right of the tab's centre and one radius
                    // above its vertical middle; with the 8 dp radius, that is 12 dp right and 8
                    // dp up.
                    float cx = (tab.getLeft() + tab.getRight()) / 2f + radius * 1.5f;
                    float cy = tab.getHeight() / 2f - radius;
                    canvas.drawCircle(cx, cy, radius, badgePaint);
                    // ascent is negative, so subtracting half of ascent plus descent lowers the
                    // baseline until the digits are centred on cy.
                    canvas.drawText(String.valueOf(counts[i]), cx, cy - (badgeTextPaint.ascent() + badgeTextPaint.descent()) / 2, badgeTextPaint);
                }
            }
        }
    }
}
