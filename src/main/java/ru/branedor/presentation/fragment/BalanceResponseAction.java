/*
 * Rx success action for the balance payment sent after confirmation. It casts the reply to
 * BalanceResponse and passes it to showBalance, which tracks the event and updates the toolbar
 * balance.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.network.api.pay.response.BalanceResponse;

import rx.functions.Action1;

final class BalanceResponseAction implements Action1 {

    private final BecomePopularFragment fragment;

    private BalanceResponseAction(BecomePopularFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(BecomePopularFragment fragment) {
        return new BalanceResponseAction(fragment);
    }

    @Override
    public void call(final Object t) { fragment.showBalance((BalanceResponse) t); }
}
