/*
 * Turns a pull-to-refresh gesture on the SwipeRefreshLayout into
 * FriendsFeedsFragment.refreshFeeds, which reloads from offset 0 and replaces the shown feed
 * items.
 */
package ru.branedor.presentation.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final FriendsFeedsFragment fragment;

    private RefreshListener(FriendsFeedsFragment fragment) {
        this.fragment = fragment;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(FriendsFeedsFragment receiver) {
        return new RefreshListener(receiver);
    }

    @Override
    public void onRefresh() {
        fragment.refreshFeeds();
    }
}
