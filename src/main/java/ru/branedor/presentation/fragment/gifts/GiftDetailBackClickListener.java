/*
 * Routes the gift detail toolbar's back click to GiftDetailFragment.onBackClick, which calls the
 * activity's onBackPressed. Instances come only from create, and each is bound to one fragment.
 */
package ru.branedor.presentation.fragment.gifts;

import android.view.View;

final class GiftDetailBackClickListener implements View.OnClickListener {
    private final GiftDetailFragment fragment;

    private GiftDetailBackClickListener(GiftDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(GiftDetailFragment fragment) {
        return new GiftDetailBackClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onBackClick(view);
    }
}
