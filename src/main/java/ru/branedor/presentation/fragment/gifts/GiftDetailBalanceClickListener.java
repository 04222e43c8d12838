/*
 * Routes the gift detail toolbar's balance click to GiftDetailFragment.onBalanceClick, which
 * starts BalanceActivity. Instances come only from create, and each keeps one fragment for its
 * lifetime.
 */
package ru.branedor.presentation.fragment.gifts;

import android.view.View;

final class GiftDetailBalanceClickListener implements View.OnClickListener {
    private final GiftDetailFragment fragment;

    private GiftDetailBalanceClickListener(GiftDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(GiftDetailFragment fragment) {
        return new GiftDetailBalanceClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onBalanceClick(view);
    }
}
