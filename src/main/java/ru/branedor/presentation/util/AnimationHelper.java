/*
 * Two view-animation helpers: fadeTo runs a ViewPropertyAnimator fade and fixes the final
 * visibility in its end callback, while createSlideAnimation only builds a TranslateAnimation that
 * the caller starts.
 */
package ru.branedor.presentation.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {
    /**
     * Milliseconds, the unit setDuration takes.
     */
    public static final long DURATION_SHORT = 200;

    /**
     * Fades the view in or out; a faded-out view ends INVISIBLE, so the layout does not jump.
     */
    public static void fadeTo(final View view, final boolean visible) {
        // Stops any running fade before the new one takes over the view's alpha.
        view.animate().cancel();
        // Starting at alpha 0 makes a hidden view fade in rather than appear at its old alpha; a
        // view already visible fades from where it is.
        if (visible && view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().alpha(visible ? 1f : 0f).setDuration(DURATION_SHORT).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs once the fade finishes, so a faded-out view stays laid out but is drawn as
                // INVISIBLE.
                view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }).start();
    }

    /**
     * The values are fractions of the view's own size.
     */
    public static Animation createSlideAnimation(float fromX, float toX, float fromY, float toY, long duration) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(duration);
        return animation;
    }
}
