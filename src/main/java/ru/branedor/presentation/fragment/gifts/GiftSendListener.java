/*
 * Turns a tap on a gift in the choice grid into ChoiceGiftsFragment.openSendGift. That method
 * starts SendGiftActivity for the tapped gift and the fragment's recipient user, and the position
 * is passed along unchanged.
 */
package ru.branedor.presentation.fragment.gifts;

import ru.branedor.domain.data.Gift;
import ru.branedor.presentation.adapter.GiftAdapter;

final class GiftSendListener implements GiftAdapter.GiftViewHolder.OnGiftClickListener {
    private final ChoiceGiftsFragment fragment;

    private GiftSendListener(ChoiceGiftsFragment fragment) {
        this.fragment = fragment;
    }

    public static GiftAdapter.GiftViewHolder.OnGiftClickListener create(ChoiceGiftsFragment fragment) {
        return new GiftSendListener(fragment);
    }

    @Override
    public void onGiftClick(Gift gift, int index) {
        fragment.openSendGift(gift, index);
    }
}
