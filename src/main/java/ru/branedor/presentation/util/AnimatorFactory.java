package ru.branedor.presentation.util;

import android.support.v7.widget.RecyclerView;
import android.view.animation.DecelerateInterpolator;

import ru.branedor.presentation.animation.SlideInRightAnimator;
import ru.branedor.presentation.animation.SlideInDownAnimator;

public class AnimatorFactory {
    /**
     * Both variants use the same strongly decelerating interpolator and a 200 ms remove duration;
     * they differ in animator class and add duration, 2000 ms versus 1000 ms.
     */
    public static RecyclerView.ItemAnimator createSlowAnimator() {
        RecyclerView.ItemAnimator animator = new SlideInRightAnimator(new DecelerateInterpolator(7.0f));
        animator.setRemoveDuration(200L);
        animator.setAddDuration(2000L);
        return animator;
    }

    public static RecyclerView.ItemAnimator createFastAnimator() {
        RecyclerView.ItemAnimator animator = new SlideInDownAnimator(new DecelerateInterpolator(7.0f));
        animator.setRemoveDuration(200L);
        animator.setAddDuration(1000L);
        return animator;
    }
}
