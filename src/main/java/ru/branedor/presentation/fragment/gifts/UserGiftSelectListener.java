/*
 * Handles a tap on a user shown in a GiftsAdapter row by calling UserGiftsFragment.openProfile
 * with that user and the row position. create binds the listener to a single fragment.
 */
package ru.branedor.presentation.fragment.gifts;

import ru.branedor.domain.data.User;
import ru.branedor.presentation.adapter.GiftsAdapter;

final class UserGiftSelectListener implements GiftsAdapter.GiftViewHolder.OnUserClickListener {
    private final UserGiftsFragment fragment;

    private UserGiftSelectListener(UserGiftsFragment fragment) {
        this.fragment = fragment;
    }

    public static GiftsAdapter.GiftViewHolder.OnUserClickListener create(UserGiftsFragment fragment) {
        return new UserGiftSelectListener(fragment);
    }

    @Override
    public void onUserClicked(User user, int position) {
        fragment.openProfile(user, position);
    }
}
