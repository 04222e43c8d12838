/*
 * Hands each gift-item click in the feed, with its position, to
 * FriendsFeedsFragment.onGiftClicked, which opens the gifts screen of the gift's user.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.domain.data.feed.FeedGift;
import ru.branedor.presentation.adapter2.feed.FeedGiftHolder;

final class GiftClickListener implements FeedGiftHolder.FeedGiftListener {

    private final FriendsFeedsFragment fragment;

    private GiftClickListener(FriendsFeedsFragment fragment) {
        this.fragment = fragment;
    }

    public static FeedGiftHolder.FeedGiftListener create(FriendsFeedsFragment receiver) {
        return new GiftClickListener(receiver);
    }

    @Override
    public void onClick(FeedGift gift, int position) {
        fragment.onGiftClicked(gift, position);
    }
}
