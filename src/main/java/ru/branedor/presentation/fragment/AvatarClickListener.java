/*
 * Hands each tap on a feed avatar item, with its position, to
 * FriendsFeedsFragment.onAvatarClicked, which opens the item's large image in the gallery screen.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.domain.data.feed.FeedAvatar;
import ru.branedor.presentation.adapter2.feed.FeedAvatarHolder;

final class AvatarClickListener implements FeedAvatarHolder.FeedAvatarListener {

    private final FriendsFeedsFragment fragment;

    private AvatarClickListener(FriendsFeedsFragment fragment) {
        this.fragment = fragment;
    }

    public static FeedAvatarHolder.FeedAvatarListener create(FriendsFeedsFragment receiver) {
        return new AvatarClickListener(receiver);
    }

    @Override
    public void onClick(FeedAvatar avatar, int position) {
        fragment.onAvatarClicked(avatar, position);
    }
}
