/*
 * Its constructor's caller is LikeHolder, which creates one instance and sets it on the row view.
 * The listener keeps no item state, so the holder acts on its currently bound notification, and
 * the clicked View is passed through unchanged.
 */
package ru.branedor.presentation.notification;

import android.view.View;

/**
 * Forwards row clicks to LikeHolder.handleClick, passing the callback captured when the holder
 * was built.
 */
final class LikeClickListener implements View.OnClickListener {

    private final LikeHolder                         holder;
    private final LikeHolder.LikeClickCallback listener;

    private LikeClickListener(LikeHolder holder, LikeHolder.LikeClickCallback listener) {
        this.holder   = holder;
        this.listener = listener;
    }

    public static View.OnClickListener create(LikeHolder holder, LikeHolder.LikeClickCallback listener) {
        return new LikeClickListener(holder, listener);
    }

    @Override
    public void onClick(View view) {
        holder.handleClick(listener, view);
    }
}
