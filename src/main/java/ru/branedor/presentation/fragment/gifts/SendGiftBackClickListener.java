/*
 * Sends the send-gift toolbar's back click to SendGiftFragment.onBackClick, which triggers the
 * activity's onBackPressed. Instances come only from create.
 */
package ru.branedor.presentation.fragment.gifts;

import android.view.View;

final class SendGiftBackClickListener implements View.OnClickListener {
    private final SendGiftFragment fragment;

    private SendGiftBackClickListener(SendGiftFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(SendGiftFragment fragment) {
        return new SendGiftBackClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onBackClick(view);
    }
}
