/*
 * Adapts the FeedViewHolder item callback to FriendsFeedsFragment, keeping only the fragment that
 * was passed to create.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.domain.data.User;
import ru.branedor.presentation.adapter2.feed.FeedViewHolder;

/**
 * Sends a feed item's user and adapter position to FriendsFeedsFragment.onUserClicked, which opens
 * that user's profile.
 */
final class FeedUserClickListener implements FeedViewHolder.FeedItemListener {

    private final FriendsFeedsFragment fragment;

    private FeedUserClickListener(FriendsFeedsFragment fragment) {
        this.fragment = fragment;
    }

    public static FeedViewHolder.FeedItemListener create(FriendsFeedsFragment receiver) {
        return new FeedUserClickListener(receiver);
    }

    @Override
    public void onClick(User user, int position) {
        // The user and the position are forwarded in the same order. The position is whatever the
        // holder reports and is not checked against any list here.
        fragment.onUserClicked(user, position);
    }
}
