/*
 * Sends clicks on the support button to BalanceFragment.onSupportClick, which opens the support
 * dialog; its only state is the fragment given to the create factory.
 */
package ru.branedor.presentation.fragment;

import android.view.View;

final class BalanceSupportClickListener implements View.OnClickListener {

    private final BalanceFragment fragment;

    private BalanceSupportClickListener(BalanceFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(BalanceFragment fragment) {
        return new BalanceSupportClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onSupportClick(view);
    }
}
