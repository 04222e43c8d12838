/*
 * Sends the send-gift toolbar's balance click to SendGiftFragment.onBalanceClick, which starts
 * BalanceActivity. Each instance made through create stays bound to one fragment.
 */
package ru.branedor.presentation.fragment.gifts;

import android.view.View;

final class SendGiftBalanceClickListener implements View.OnClickListener {
    private final SendGiftFragment fragment;

    private SendGiftBalanceClickListener(SendGiftFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(SendGiftFragment fragment) {
        return new SendGiftBalanceClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onBalanceClick(view);
    }
}
