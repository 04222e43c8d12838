/*
 * Adapts the gift adapter's load-more callback to ChoiceGiftsFragment.loadMore, passing the index
 * unchanged. The fragment's guards decide whether a request actually starts, so repeated callbacks
 * do not stack requests.
 */
package ru.branedor.presentation.fragment.gifts;

import ru.branedor.presentation.adapter.GiftAdapter;

final class GiftPageListener implements GiftAdapter.OnLoadMoreListener {
    private final ChoiceGiftsFragment fragment;

    private GiftPageListener(ChoiceGiftsFragment fragment) {
        this.fragment = fragment;
    }

    public static GiftAdapter.OnLoadMoreListener create(ChoiceGiftsFragment fragment) {
        return new GiftPageListener(fragment);
    }

    @Override
    public void onLoadMore(int index) {
        fragment.loadMore(index);
    }
}
