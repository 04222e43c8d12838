/*
 * Turns a view click into a call to MyProfileViewHolder.notifyBalanceClick with the callback
 * captured at creation and the clicked view.
 */
package ru.branedor.presentation.adapter2;

import android.view.View;

import rx.functions.Action2;

final class BalanceClickListener implements View.OnClickListener {
    private final Action2 callback;

    /**
     * The constructor is private, so instances come only from create.
     */
    private BalanceClickListener(Action2 callback) {
        this.callback = callback;
    }

    public static View.OnClickListener create(Action2 callback) {
        return new BalanceClickListener(callback);
    }

    @Override
    public void onClick(View view) {
        MyProfileViewHolder.notifyBalanceClick(this.callback, view);
    }
}
