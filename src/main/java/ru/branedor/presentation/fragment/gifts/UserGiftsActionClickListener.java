package ru.branedor.presentation.fragment.gifts;

import android.view.View;

/**
 * Forwards each click, with its view, to UserGiftsFragment.onSendGiftClicked.
 */
final class UserGiftsActionClickListener implements View.OnClickListener {
    private final UserGiftsFragment fragment;

    private UserGiftsActionClickListener(UserGiftsFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(UserGiftsFragment fragment) {
        return new UserGiftsActionClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onSendGiftClicked(view);
    }
}
