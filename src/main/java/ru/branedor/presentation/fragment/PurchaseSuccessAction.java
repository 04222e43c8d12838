/*
 * Passes the server's PurchaseResponse to BecomePopularFragment.handlePurchaseResponse, along with
 * the shouldNotify flag fixed at creation. True marks a resend of the stored purchase; false marks
 * a freshly consumed one.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.network.api.pay.response.PurchaseResponse;

import rx.functions.Action1;

final class PurchaseSuccessAction implements Action1 {

    private final BecomePopularFragment fragment;
    private final boolean shouldNotify;

    private PurchaseSuccessAction(BecomePopularFragment fragment, boolean shouldNotify) {
        this.fragment = fragment;
        this.shouldNotify = shouldNotify;
    }

    public static Action1 create(BecomePopularFragment fragment, boolean shouldNotify) {
        return new PurchaseSuccessAction(fragment, shouldNotify);
    }

    @Override
    public void call(final Object t) {
        fragment.handlePurchaseResponse(shouldNotify, (PurchaseResponse) t);
    }
}
