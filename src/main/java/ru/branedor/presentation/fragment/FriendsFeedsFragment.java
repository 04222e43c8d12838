/*
 * Shows a paged list of feed items in a RecyclerView with pull-to-refresh. The first page is
 * requested at offset 0 from onActivityCreated and on each refresh, and it replaces the list.
 * Later pages are requested when the adapter asks for more, using the offset the server returned,
 * and are appended to the list. offset, hasMore and subscription hold the paging state these paths
 * share. Item clicks arrive through listener objects built with this fragment, and each
 * on...Clicked method opens an activity for the tapped item.
 */
package ru.branedor.presentation.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.branedor.R;
import ru.branedor.domain.data.User;
import ru.branedor.domain.data.feed.FeedAnswer;
import ru.branedor.domain.data.feed.FeedAvatar;
import ru.branedor.domain.data.feed.FeedGift;
import ru.branedor.domain.data.feed.FeedStatus;
import ru.branedor.network.api.feed.FeedRestClient;
import ru.branedor.network.api.feed.response.FeedResponse;
import ru.branedor.presentation.activity.DetailAnswerActivity;
import ru.branedor.presentation.activity.ImageGalleryActivity;
import ru.branedor.presentation.activity.MainListCallbacks;
import ru.branedor.presentation.activity.ProfileActivity;
import ru.branedor.presentation.activity.gift.UserGiftsActivity;
import ru.branedor.presentation.adapter.FeedAdapter;
import ru.branedor.presentation.util.AnimatorFactory;
import ru.branedor.presentation.util.ViewUtils;

import rx.Subscription;

public class FriendsFeedsFragment extends ActivityCallbackFragment {

    private RecyclerView feedsList;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyText;
    private View emptyView;
    private FeedAdapter feedAdapter;
    /**
     * Taken from each response's getNewOffset and sent with the next page request.
     */
    private long offset;
    /**
     * Set false when a page comes back empty or would not continue the list. Only a first-page
     * load sets it true again, so paging stays stopped until a refresh.
     */
    private boolean hasMore = true;
    /**
     * Only the load-more request is kept here, so a second load-more waits while one is still
     * running. First-page loads are not tracked.
     */
    private Subscription subscription;

    /**
     * registerList casts the target to FeedsFragment, so the target passed here must be one.
     */
    public static FriendsFeedsFragment newInstance(Fragment target) {
        FriendsFeedsFragment fragment = new FriendsFeedsFragment();
        fragment.setTargetFragment(target, 0);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.friends_feeds_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupEmptyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs after onViewCreated, so the views are bound when setupList starts the first load.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupList();
        setupRefresh();
    }

    private void setupRefresh() {
        // The spinner's end position is moved down by ViewUtils.getDoubleToolbarHeight pixels.
        refreshLayout.setProgressViewOffset(false, 0, ViewUtils.getDoubleToolbarHeight(getActivity()));
        refreshLayout.setOnRefreshListener(RefreshListener.create(this));
    }

    final void refreshFeeds() {
        loadInitialFeeds();
    }

    private void bindViews(View view) {
        feedsList = (RecyclerView) view.findViewById(R.id.feeds_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        emptyText = (TextView) view.findViewById(R.id.empty_view_text);
        emptyView = view.findViewById(R.id.empty_view);
    }

    /**
     * The placeholder gets the same top padding as the list, so it starts where the first item
     * would.
     */
    private void setupEmptyView() {
        emptyText.setText(R.string.friend_feeds_placeholder_text);
        int topPadding = ((MainListCallbacks) getActivity()).getHeaderHeight();
        emptyView.setPadding(0, topPadding, 0, 0);
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onHide() {

    }

    private void setupList() {
        // The top padding is taken from the activity's getHeaderHeight value; the other paddings
        // stay as they were.
        int topPadding = ((MainListCallbacks) getActivity()).getHeaderHeight();
        feedsList.setPadding(
                feedsList.getPaddingLeft(),
                topPadding,
                feedsList.getPaddingRight(),
                feedsList.getPaddingBottom()
        );
        // The footer starts hidden. Listeners are bound before setAdapter, and loading starts only
        // after the list is registered for scrolling.
        feedAdapter = new FeedAdapter(feedsList);
        feedAdapter.setFooterVisible(false);
        feedAdapter.setEmptyView(emptyView);
        bindAdapterListeners();
        RecyclerView.ItemAnimator itemAnimator = AnimatorFactory.createSlowAnimator();
        feedsList.setItemAnimator(itemAnimator);
        feedsList.setAdapter(feedAdapter);
        registerList();
        loadInitialFeeds();
    }

    /**
     * Both casts throw ClassCastException if the host activity or the target fragment is of
     * another type.
     */
    private void registerList() {
        ((MainListCallbacks) getActivity()).attachScrollListener(feedsList, 2);
        ((FeedsFragment) getTargetFragment()).attachScrollListener(feedsList);
    }

    private void bindAdapterListeners() {
        feedAdapter.setLoadMoreListener(FeedsLoadMoreListener.create(this));
        feedAdapter.setFeedClickListener(FeedUserClickListener.create(this));
        feedAdapter.setAnswerListener(FeedAnswerClickListener.create(this));
        feedAdapter.setAvatarListener(AvatarClickListener.create(this));
        feedAdapter.setStatusListener(StatusClickListener.create(this));
        feedAdapter.setGiftListener(GiftClickListener.create(this));
    }

    /**
     * Always asks for offset 0. The request is not stored in subscription, so a refresh can run
     * while a load-more is in progress.
     */
    private void loadInitialFeeds() {
        refreshLayout.setRefreshing(true);
        subscribeSafely(
                FeedRestClient.getInstance().getFeeds(0L),
                FeedsLoadedAction.create(this),
                FeedsErrorAction.create(this)
        );
    }

    /**
     * Replaces rather than appends, so a refresh drops all earlier pages. hasMore turns true so
     * paging can resume if it had stopped.
     */
    void onFeedsLoaded(FeedResponse response) {
        refreshLayout.setRefreshing(false);
        feedAdapter.replaceFeeds(response.getFeeds());
        offset = response.getNewOffset();
        hasMore = true;
    }

    /**
     * Keeps the shown items and the offset as they were; only the spinner and the footer are
     * hidden.
     */
    void onFeedsError(Throwable throwable) {
        feedAdapter.setFooterVisible(false);
        refreshLayout.setRefreshing(false);
    }

    void onMoreFeedsLoaded(FeedResponse response) {
        feedAdapter.setFooterVisible(false);
        // the next page only continues the list if it does not start after the last shown item
        if (response.getFeeds() == null ||
                response.getFeeds().size() == 0 ||
                response.getFeeds().get(0).getTime() > feedAdapter.getFeed(feedAdapter.getFeedCount() - 1).getTime()) {
            // Example: if the last shown item has time 500 and the new page starts at 600, the
            // page is dropped and paging stops. A first time of 500 or less is appended.
            hasMore = false;
        } else {
            feedAdapter.appendFeeds(response.getFeeds());
        }
        // The offset moves on even when the page is dropped.
        offset = response.getNewOffset();
    }

    void onMoreFeedsError(Throwable throwable) {
        feedAdapter.setFooterVisible(false);
    }

    /**
     * Skips the request when paging has stopped or a previous load-more is still subscribed. The
     * footer stays visible until onMoreFeedsLoaded or onMoreFeedsError hides it.
     */
    void loadMore(int offset) {
        if (hasMore && (subscription == null || subscription.isUnsubscribed())) {
            feedAdapter.setFooterVisible(true);
            subscription = subscribeSafely(
                    FeedRestClient.getInstance().getFeeds(this.offset),
                    MoreFeedsLoadedAction.create(this),
                    MoreFeedsErrorAction.create(this)
            );
        }
    }

    /**
     * Each click handler opens an activity for the tapped item; the adapter position is not used.
     */
    void onGiftClicked(FeedGift feedGift, int adapterPosition) {
        UserGiftsActivity.start(getActivity(), feedGift.getUser());
    }

    void onStatusClicked(FeedStatus feedStatus, int adapterPosition) {
        ProfileActivity.start(getActivity(), feedStatus.getUser().getUsername());
    }

    void onAvatarClicked(FeedAvatar feedAvatar, int adapterPosition) {
        ImageGalleryActivity.start(getActivity(), feedAvatar.getImageUrlBig());
    }

    void onAnswerClicked(FeedAnswer feedAnswer, int adapterPosition) {
        DetailAnswerActivity.start(getActivity(), feedAnswer.getQuestion());
    }

    void onUserClicked(User user, int adapterPosition) {
        ProfileActivity.start(getActivity(), user.getUsername());
    }
}
