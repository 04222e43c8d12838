/*
 * Shows a grid of gifts that can be sent to the user passed in the arguments, loaded page by page
 * from PayRestClient. onActivityCreated wires the toolbar, adapter and pull-to-refresh, and
 * setting up the adapter starts the first request at offset 0. The listener and action classes in
 * this package call back into the package-private methods here. First-page results replace the
 * adapter's gifts and enable paging. Load-more requests use the current gift count as the offset
 * and append results until a page's first gift is not older than the last one shown. Tapping a
 * gift opens SendGiftActivity.
 */
package ru.branedor.presentation.fragment.gifts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.branedor.R;
import ru.branedor.domain.data.Gift;
import ru.branedor.domain.data.User;
import ru.branedor.domain.storage.BalanceStorage;
import ru.branedor.network.api.pay.PayRestClient;
import ru.branedor.network.api.pay.response.GiftsResponse;
import ru.branedor.presentation.activity.BalanceActivity;
import ru.branedor.presentation.activity.gift.SendGiftActivity;
import ru.branedor.presentation.adapter.GiftAdapter;
import ru.branedor.presentation.fragment.SubscriptionFragment;
import ru.branedor.presentation.util.ToolbarUtils;
import ru.branedor.presentation.util.ViewUtils;
import ru.branedor.presentation.widget.ScreenPlaceHolder;

import rx.Subscription;

public class ChoiceGiftsFragment extends SubscriptionFragment {
    private static final String EXTRA_USER = "extra_user";

    private User user;

    private RecyclerView giftGrid;
    private GiftAdapter adapter;
    private ScreenPlaceHolder placeHolder;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View progressBar;

    private Toolbar toolbar;

    /**
     * Holds only the latest load-more request; loadMore checks it so that a second page request is
     * not started while one is still active.
     */
    private Subscription subscription;
    /**
     * Starts false, so loadMore does nothing before the first page arrives; it becomes true on
     * every first-page load and false when a page ends paging.
     */
    private boolean hasMore;

    public static ChoiceGiftsFragment newInstance(User user) {
        ChoiceGiftsFragment fragment = new ChoiceGiftsFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_USER, user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choice_gifts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        giftGrid = (RecyclerView) view.findViewById(R.id.gift_grid);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        placeHolder = (ScreenPlaceHolder) view.findViewById(R.id.gifts_placeholder);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        progressBar = view.findViewById(R.id.progress_bar);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readArguments();
        setupToolbar();
        setupAdapter();
        setupRefresh();
    }

    private void setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener(SwipeRefreshListener.create(this));
        swipeRefreshLayout.setProgressViewOffset(false, 0, ViewUtils.getOneAndHalfToolbarHeight(getActivity()));
    }

    final void refresh() {
        loadFirstPage();
    }

    private void setupAdapter() {
        adapter = new GiftAdapter(giftGrid);
        adapter.setFooterVisible(false);
        adapter.setEmptyView(placeHolder);
        // The placeholder starts hidden after being registered as the empty view; the adapter
        // shows it again later, for example through updateEmptyView after a first-page error.
        placeHolder.setVisibility(View.GONE);

        setupAdapterListeners();

        giftGrid.setAdapter(adapter);

        // Runs inside onActivityCreated after the views exist, because loadFirstPage uses
        // swipeRefreshLayout, which is looked up in onViewCreated.
        loadFirstPage();
    }

    private void setupAdapterListeners() {
        adapter.setLoadMoreListener(GiftPageListener.create(this));
        adapter.setItemClickListener(GiftSendListener.create(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads BalanceStorage on every resume, so the toolbar shows whatever the storage holds
        // when the user returns from another screen.
        ToolbarUtils.setBalance(toolbar, BalanceStorage.getInstance().getBalance());
    }

    private void readArguments() {
        user = (User) getArguments().getSerializable(EXTRA_USER);
    }

    private void setupToolbar() {
        ToolbarUtils.setupToolbarWithTitle(toolbar,
                getString(R.string.choice_gift_title),
                BackClickListener.create(this),
                BalanceClickListener.create(this), BalanceStorage.getInstance().getBalance());
    }

    void onBackClick(View view) {
        goBack();
    }

    void onBalanceClick(View view) {
        openBalance();
    }

    private void openBalance() {
        BalanceActivity.start(getActivity());
    }

    /**
     * Requests the next page with the number of gifts already shown as the offset; with 20 gifts
     * loaded the call is getAvailableGifts(20). The footer stays visible until onNextPageLoaded or
     * onNextPageError hides it.
     */
    void loadMore(int page) {
        if (!hasMore) return;
        if (subscription != null && !subscription.isUnsubscribed()) return;
        adapter.setFooterVisible(true);
        subscription = subscribeSafely(PayRestClient.getInstance().getAvailableGifts(adapter.getGiftCount()),
                GiftsPageAction.create(this),
                GiftsPageErrorAction.create(this));
    }

    /**
     * Shows the refresh spinner, then requests offset 0; both GiftsRefreshAction and
     * GiftsRefreshErrorAction lead to the spinner being cleared.
     */
    private void loadFirstPage() {
        swipeRefreshLayout.setRefreshing(true);
        subscribeSafely(PayRestClient.getInstance().getAvailableGifts(0),
                GiftsRefreshAction.create(this),
                GiftsRefreshErrorAction.create(this));
    }

    /**
     * Replaces the adapter's gifts rather than appending, so a pull-to-refresh discards earlier
     * pages, and it turns paging back on even after a page had ended it.
     */
    void onFirstPageLoaded(GiftsResponse response) {
        swipeRefreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
        adapter.setGifts(response.getGifts());
        hasMore = true;

        ToolbarUtils.setBalance(toolbar, BalanceStorage.getInstance().getBalance());
    }

    void onFirstPageError(Throwable throwable) {
        adapter.setFooterVisible(false);
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        adapter.updateEmptyView();
    }

    void onNextPageLoaded(GiftsResponse response) {
        // Example: if the last shown gift has time 1000 and the new page's first gift has 900, the
        // page is appended; a first gift at 1000 or later, a null list or an empty list sets
        // hasMore to false and the page is dropped.
        adapter.setFooterVisible(false);
        // paging ends when a page brings nothing older than the last shown gift
        if (response.getGifts() == null || response.getGifts().size() == 0
                || response.getGifts().get(0).getTime() >= adapter.getGift(adapter.getGiftCount() - 1).getTime()) {
            hasMore = false;
        } else {
            adapter.addGifts(response.getGifts());
        }
    }

    /**
     * Leaves hasMore and the shown gifts unchanged, so a later load-more callback may request the
     * same offset again.
     */
    void onNextPageError(Throwable throwable) {
        adapter.setFooterVisible(false);
    }

    private void goBack() {
        getActivity().onBackPressed();
    }

    void openSendGift(Gift gift, int position) {
        SendGiftActivity.start(this, gift, user);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SendGiftActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // a successful send needs no handling here
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
