/*
 * The state is a visible flag plus a running distance. Only movement toward the opposite state is
 * added, and the sum resets each time a hook fires.
 */
package ru.branedor.presentation.util;

import android.support.v7.widget.RecyclerView;

/**
 * Calls onHide once the list has scrolled down past a threshold, and onShow once it has scrolled
 * up past it.
 */
public abstract class ScrollDirectionListener extends RecyclerView.OnScrollListener {
    private static final int THRESHOLD = 20;

    private int scrolledDistance;
    private boolean visible = true;

    public abstract void onHide();

    public abstract void onShow();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The check runs before dy is added, so the flip comes one event after the crossing: with
        // downward steps of 15 the sum goes 15, 30, and the third event hides.
        if (visible && scrolledDistance > THRESHOLD) {
            onHide();
            visible = false;
            scrolledDistance = 0;
        } else if (!visible && scrolledDistance < -THRESHOLD) {
            onShow();
            visible = true;
            scrolledDistance = 0;
        }
        if ((visible && dy > 0) || (!visible && dy < 0)) {
            scrolledDistance += dy;
        }
    }
}
