package ru.branedor.presentation.notification;

import android.view.View;

import ru.branedor.presentation.adapter2.feed.FeedViewHolder;

/**
 * Forwards row clicks to FollowHolder.handleClick with the item listener given at
 * construction. The same listener is also passed to the base holder.
 */
final class FollowClickListener implements View.OnClickListener {

    private final FollowHolder holder;
    private final FeedViewHolder.FeedItemListener listener;

    private FollowClickListener(FollowHolder holder, FeedViewHolder.FeedItemListener listener) {
        this.holder   = holder;
        this.listener = listener;
    }

    public static View.OnClickListener create(FollowHolder holder, FeedViewHolder.FeedItemListener listener) {
        return new FollowClickListener(holder, listener);
    }

    @Override
    public void onClick(View view) {
        holder.handleClick(listener, view);
    }
}
