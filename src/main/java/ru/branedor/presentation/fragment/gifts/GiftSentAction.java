/*
 * Success callback for the send-gift request: it casts the raw Action1 argument to BalanceResponse
 * and hands it to SendGiftFragment.onGiftSent. Any other emitted type throws ClassCastException.
 */
package ru.branedor.presentation.fragment.gifts;

import ru.branedor.network.api.pay.response.BalanceResponse;

import rx.functions.Action1;

final class GiftSentAction implements Action1 {
    private final SendGiftFragment fragment;

    private GiftSentAction(SendGiftFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(SendGiftFragment fragment) {
        return new GiftSentAction(fragment);
    }

    @Override
    public void call(Object response) {
        fragment.onGiftSent((BalanceResponse)response);
    }
}
