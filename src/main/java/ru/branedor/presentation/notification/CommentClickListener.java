/*
 * Row click listener for CommentHolder. It keeps the holder and the CommentClickCallback given at
 * creation, and forwards each click to holder.handleClick, which reports the bound comment and
 * then marks it read.
 */
package ru.branedor.presentation.notification;

import android.view.View;

final class CommentClickListener implements View.OnClickListener {

    private final CommentHolder holder;
    private final CommentHolder.CommentClickCallback listener;

    private CommentClickListener(CommentHolder holder, CommentHolder.CommentClickCallback listener) {
        this.holder   = holder;
        this.listener = listener;
    }

    public static View.OnClickListener create(CommentHolder holder, CommentHolder.CommentClickCallback listener) {
        return new CommentClickListener(holder, listener);
    }

    @Override
    public void onClick(View view) {
        holder.handleClick(listener, view);
    }
}
