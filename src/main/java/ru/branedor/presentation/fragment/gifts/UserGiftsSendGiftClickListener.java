/*
 * Adapter that lets UserGiftsFragment.onSendGiftClicked serve as a View.OnClickListener. The
 * private constructor leaves create as the only way to build one.
 */
package ru.branedor.presentation.fragment.gifts;

import android.view.View;

/**
 * Forwards each click, with its view, to UserGiftsFragment.onSendGiftClicked.
 */
final class UserGiftsSendGiftClickListener implements View.OnClickListener {
    /**
     * Strong reference to the fragment, fixed at construction.
     */
    private final UserGiftsFragment fragment;

    private UserGiftsSendGiftClickListener(UserGiftsFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(UserGiftsFragment fragment) {
        return new UserGiftsSendGiftClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onSendGiftClicked(view);
    }
}
