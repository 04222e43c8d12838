/*
 * Forwards toolbar balance-button clicks to ChoiceGiftsFragment.onBalanceClick, which opens the
 * balance screen. Instances come only from create, and each is tied to one fragment.
 */
package ru.branedor.presentation.fragment.gifts;

import android.view.View;

final class BalanceClickListener implements View.OnClickListener {
    private final ChoiceGiftsFragment fragment;

    private BalanceClickListener(ChoiceGiftsFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ChoiceGiftsFragment fragment) {
        return new BalanceClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onBalanceClick(view);
    }
}
