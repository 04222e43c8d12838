/*
 * Passes the adapter's load-more request, with its offset, to FriendsFeedsFragment.loadMore.
 * loadMore starts the next page request unless paging has stopped or a request is already running.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.presentation.adapter.FeedAdapter;

final class FeedsLoadMoreListener implements FeedAdapter.LoadMoreListener {

    private final FriendsFeedsFragment fragment;

    private FeedsLoadMoreListener(FriendsFeedsFragment fragment) {
        this.fragment = fragment;
    }

    public static FeedAdapter.LoadMoreListener create(FriendsFeedsFragment receiver) {
        return new FeedsLoadMoreListener(receiver);
    }

    @Override
    public void onLoadMore(int offset) {
        fragment.loadMore(offset);
    }
}
