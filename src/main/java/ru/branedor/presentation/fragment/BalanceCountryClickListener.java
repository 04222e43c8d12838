/*
 * Routes clicks on the country selector to BalanceFragment.onCountryClick, which opens the country
 * picker; its only state is the fragment passed to the static create factory.
 */
package ru.branedor.presentation.fragment;

import android.view.View;

final class BalanceCountryClickListener implements View.OnClickListener {

    private final BalanceFragment fragment;

    private BalanceCountryClickListener(BalanceFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(BalanceFragment fragment) {
        return new BalanceCountryClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onCountryClick(view);
    }

}
