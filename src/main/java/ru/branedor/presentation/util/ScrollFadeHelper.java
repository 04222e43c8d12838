/*
 * Keeps the last shown state and animates alpha only when updateVisibility works out a different
 * one, so repeated calls on the same side of the threshold do nothing.
 */
package ru.branedor.presentation.util;

import android.view.View;

/**
 * Fades a header view out once the app bar has collapsed past the threshold fraction and back in
 * below it; showWhenCollapsed turns that round.
 */
public class ScrollFadeHelper {
    private static final long DURATION = 200;

    private boolean visible;
    private final float threshold;
    private final boolean showWhenCollapsed;

    public ScrollFadeHelper(float threshold) {
        this(true, threshold, false);
    }

    public ScrollFadeHelper(boolean visible, float threshold, boolean showWhenCollapsed) {
        this.visible = visible;
        this.threshold = threshold;
        this.showWhenCollapsed = showWhenCollapsed;
    }

    public void updateVisibility(View view, float collapsedFraction) {
        // With threshold 0.5 and showWhenCollapsed false, a fraction of 0.4 shows and 0.5 hides;
        // setting showWhenCollapsed to true turns both results round.
        boolean show = (collapsedFraction >= threshold) == showWhenCollapsed;
        if (show != visible) {
            visible = show;
            view.animate().alpha(show ? 1f : 0f).setDuration(DURATION).start();
        }
    }
}
