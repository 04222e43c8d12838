/*
 * Forwards an error from a purchase post to BecomePopularFragment.handlePurchaseError, together
 * with the shouldNotify flag fixed at creation. That flag tells whether the post was a resend of
 * the stored purchase.
 */
package ru.branedor.presentation.fragment;

import rx.functions.Action1;

final class PurchaseErrorAction implements Action1 {

    private final BecomePopularFragment fragment;
    private final boolean shouldNotify;

    private PurchaseErrorAction(BecomePopularFragment fragment, boolean shouldNotify) {
        this.fragment = fragment;
        this.shouldNotify = shouldNotify;
    }

    public static Action1 create(BecomePopularFragment fragment, boolean shouldNotify) {
        return new PurchaseErrorAction(fragment, shouldNotify);
    }

    @Override
    public void call(final Object o) {
        fragment.handlePurchaseError(shouldNotify, (Throwable) o);
    }

}
