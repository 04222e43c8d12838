/*
 * Hands each status-item click in the feed, with its position, to
 * FriendsFeedsFragment.onStatusClicked, which opens the profile of the status's user by username.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.domain.data.feed.FeedStatus;
import ru.branedor.presentation.adapter2.feed.FeedStatusHolder;

final class StatusClickListener implements FeedStatusHolder.FeedStatusListener {

    private final FriendsFeedsFragment fragment;

    private StatusClickListener(FriendsFeedsFragment fragment) {
        this.fragment = fragment;
    }

    public static FeedStatusHolder.FeedStatusListener create(FriendsFeedsFragment receiver) {
        return new StatusClickListener(receiver);
    }

    @Override
    public void onClick(FeedStatus status, int position) {
        fragment.onStatusClicked(status, position);
    }
}
