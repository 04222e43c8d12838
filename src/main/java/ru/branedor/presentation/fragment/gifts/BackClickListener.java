/*
 * Forwards toolbar back-button clicks to ChoiceGiftsFragment.onBackClick. The private constructor
 * makes create the only way to build one, and each instance is bound to one fragment.
 */
package ru.branedor.presentation.fragment.gifts;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    private final ChoiceGiftsFragment fragment;

    private BackClickListener(ChoiceGiftsFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ChoiceGiftsFragment fragment) {
        return new BackClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onBackClick(view);
    }
}
