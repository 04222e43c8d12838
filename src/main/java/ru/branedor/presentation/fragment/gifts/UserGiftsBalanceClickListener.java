/*
 * Adapter that lets UserGiftsFragment.onBalanceClicked serve as a View.OnClickListener. The
 * private constructor leaves create as the only way to build one.
 */
package ru.branedor.presentation.fragment.gifts;

import android.view.View;

/**
 * Forwards each click, with its view, to UserGiftsFragment.onBalanceClicked.
 */
final class UserGiftsBalanceClickListener implements View.OnClickListener {
    /**
     * Strong reference to the fragment, fixed at construction.
     */
    private final UserGiftsFragment fragment;

    private UserGiftsBalanceClickListener(UserGiftsFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(UserGiftsFragment fragment) {
        return new UserGiftsBalanceClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onBalanceClicked(view);
    }
}
