/*
 * Bridges the comment panel's present action to SendGiftFragment.sendGift. The raw Action2
 * arguments must be a String comment and then a GiftPrivacyType, or the casts throw.
 */
package ru.branedor.presentation.fragment.gifts;

import ru.branedor.domain.data.GiftPrivacyType;

import rx.functions.Action2;

final class PresentClickListener implements Action2 {
    private final SendGiftFragment fragment;

    private PresentClickListener(SendGiftFragment fragment) {
        this.fragment = fragment;
    }

    public static Action2 create(SendGiftFragment fragment) {
        return new PresentClickListener(fragment);
    }

    @Override
    public void call(Object comment, Object privacyType) {
        fragment.sendGift((String) comment, (GiftPrivacyType) privacyType);
    }
}
