/*
 * Click listener for a gift row. It keeps the GiftHolder and its GiftClickCallback from
 * construction and calls holder.handleClick with them, so the holder acts on whichever gift is
 * bound at click time.
 */
package ru.branedor.presentation.notification;

import android.view.View;

final class GiftClickListener implements View.OnClickListener {

    private final GiftHolder holder;
    private final GiftHolder.GiftClickCallback listener;

    private GiftClickListener(GiftHolder holder, GiftHolder.GiftClickCallback listener) {
        this.holder   = holder;
        this.listener = listener;
    }

    public static View.OnClickListener create(GiftHolder holder, GiftHolder.GiftClickCallback listener) {
        return new GiftClickListener(holder, listener);
    }

    @Override
    public void onClick(View view) {
        holder.handleClick(listener, view);
    }
}
