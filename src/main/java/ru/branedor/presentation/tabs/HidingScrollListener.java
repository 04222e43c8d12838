/*
 * Turns RecyclerView scroll callbacks into a toolbar offset. onScrolled adds each dy to
 * scrolledDistance and reports it, and onScrollStateChanged settles it to one end when scrolling
 * stops. Subclasses move the toolbar in the three abstract hooks, and reset and
 * setScrolledDistance let the owner bring the offset back in line with the toolbar.
 */
package ru.branedor.presentation.tabs;

import android.support.v7.widget.RecyclerView;

/**
 * Follows the list with the toolbar: the scrolled distance, kept within 0..toolbarHeight, goes to
 * onScrollChanged; when the list stops, the toolbar snaps to shown (less than half hidden) or
 * hidden.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    private final int toolbarHeight;
    private int scrolledDistance;

    public HidingScrollListener(int toolbarHeight) {
        this.toolbarHeight = toolbarHeight;
    }

    public abstract void onScrollChanged(RecyclerView recyclerView, int scrollY);

    public abstract void onShow(RecyclerView recyclerView);

    public abstract void onHide(RecyclerView recyclerView);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Clamped sum: with toolbarHeight 112 and distance 100, dy 30 gives 112 rather than 130,
        // and dy -150 gives 0.
        scrolledDistance = Math.max(0, Math.min(toolbarHeight, scrolledDistance + dy));
        onScrollChanged(recyclerView, scrolledDistance);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        // Integer half: with toolbarHeight 112, a distance of 55 snaps to shown and 56 snaps to
        // hidden.
        if (scrolledDistance < toolbarHeight / 2) {
            scrolledDistance = 0;
            onShow(recyclerView);
        } else {
            scrolledDistance = toolbarHeight;
            onHide(recyclerView);
        }
    }

    public void reset() {
        scrolledDistance = 0;
    }

    /**
     * Not clamped here, unlike onScrolled; the next scroll event brings it back within
     * 0..toolbarHeight.
     */
    public void setScrolledDistance(int scrolledDistance) {
        this.scrolledDistance = scrolledDistance;
    }
}
