/*
 * Forwards a click to the static MyProfileViewHolder.notifyInterestsClick with the callback and
 * PredicateLayout fixed at creation, plus the clicked view.
 */
package ru.branedor.presentation.adapter2;

import android.view.View;

import ru.branedor.presentation.widget.PredicateLayout;

import rx.functions.Action2;

final class InterestsClickListener implements View.OnClickListener {
    private final Action2 callback;
    /**
     * Captured once at creation, so every click passes this same layout rather than one looked up
     * at click time.
     */
    private final PredicateLayout layout;

    private InterestsClickListener(Action2 callback, PredicateLayout layout) {
        this.callback = callback;
        this.layout = layout;
    }

    public static View.OnClickListener create(Action2 callback, PredicateLayout layout) {
        return new InterestsClickListener(callback, layout);
    }

    @Override
    public void onClick(View view) {
        MyProfileViewHolder.notifyInterestsClick(this.callback, this.layout, view);
    }
}
