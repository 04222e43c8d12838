/*
 * Listener that setupToolbar passes to the toolbar along with the balance. A click calls
 * BecomePopularFragment.onBalanceClicked, which opens BalanceActivity.
 */
package ru.branedor.presentation.fragment;

import android.view.View;

final class BalanceClickListener implements View.OnClickListener {

    private final BecomePopularFragment fragment;

    private BalanceClickListener(BecomePopularFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(BecomePopularFragment fragment) {
        return new BalanceClickListener(fragment);
    }

    @Override
    public void onClick(final View v) { fragment.onBalanceClicked(v); }
}
