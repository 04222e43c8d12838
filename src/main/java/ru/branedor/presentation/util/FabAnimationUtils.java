/*
 * Two ways to hide and show a FloatingActionButton: show and hide, which change its visibility,
 * and a scale animation, which leaves it visible.
 */
package ru.branedor.presentation.util;

import android.support.design.widget.FloatingActionButton;

public class FabAnimationUtils {
    private static final long DURATION = 200;

    /**
     * Tab switches: the button's own show and hide animations.
     */
    public static void animateVisibility(FloatingActionButton fab, boolean visible) {
        if (visible) {
            fab.show();
        } else {
            fab.hide();
        }
    }

    /**
     * Scrolling: scales the button out and back in without changing its visibility.
     */
    public static void animateScale(FloatingActionButton fab, boolean visible) {
        // At scale 0 the button stays VISIBLE and keeps its place in the layout; it is only drawn
        // at zero size.
        fab.animate().scaleX(visible ? 1f : 0f).scaleY(visible ? 1f : 0f).setDuration(DURATION).start();
    }
}
