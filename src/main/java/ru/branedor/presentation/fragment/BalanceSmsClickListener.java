/*
 * Click listener for one SMS slot. It stores the number and rates string resource ids chosen when
 * the slot was set up, and passes them with the clicked view to BalanceFragment.onSmsActionClick,
 * so each slot sends to its own number.
 */
package ru.branedor.presentation.fragment;

import android.view.View;

final class BalanceSmsClickListener implements View.OnClickListener {

    private final BalanceFragment fragment;
    private final int                numResId;
    private final int                topResId;

    private BalanceSmsClickListener(BalanceFragment fragment, int numResId, int topResId) {
        this.fragment = fragment;
        this.numResId = numResId;
        this.topResId = topResId;
    }

    public static View.OnClickListener create(BalanceFragment fragment, int numResId, int topResId) {
        return new BalanceSmsClickListener(fragment, numResId, topResId);
    }

    @Override
    public void onClick(View view) {
        fragment.onSmsActionClick(numResId, topResId, view);
    }
}
