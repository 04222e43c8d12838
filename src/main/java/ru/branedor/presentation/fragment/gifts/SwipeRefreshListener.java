/*
 * Connects the pull-to-refresh gesture to ChoiceGiftsFragment.refresh. That call reloads the gift
 * list from offset 0, and the response replaces the adapter's contents when it arrives.
 */
package ru.branedor.presentation.fragment.gifts;

import android.support.v4.widget.SwipeRefreshLayout;

final class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final ChoiceGiftsFragment fragment;

    private SwipeRefreshListener(ChoiceGiftsFragment fragment) {
        this.fragment = fragment;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(ChoiceGiftsFragment fragment) {
        return new SwipeRefreshListener(fragment);
    }

    @Override
    public void onRefresh() {
        fragment.refresh();
    }
}
