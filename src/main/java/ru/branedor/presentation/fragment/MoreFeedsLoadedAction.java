/*
 * Success callback for a load-more request. It casts the raw value to FeedResponse and calls
 * onMoreFeedsLoaded, which appends the page or stops paging and then stores the new offset.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.network.api.feed.response.FeedResponse;

import rx.functions.Action1;

final class MoreFeedsLoadedAction implements Action1 {

    private final FriendsFeedsFragment fragment;

    private MoreFeedsLoadedAction(FriendsFeedsFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(FriendsFeedsFragment receiver) {
        return new MoreFeedsLoadedAction(receiver);
    }

    @Override
    public void call(Object response) {
        fragment.onMoreFeedsLoaded((FeedResponse) response);
    }
}
