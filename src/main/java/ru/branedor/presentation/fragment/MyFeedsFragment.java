/*
 * Lists the user's notifications in a paged RecyclerView with swipe-to-refresh, and opens the
 * answer, profile or gift screen a tapped entry points to. No page is requested during setup;
 * refresh runs on a swipe or from onShow when BalanceStorage reports new notifications or the list
 * looks unread. refresh fetches offset 0 and replaces the rows, while the adapter's load-more
 * callback fetches the stored offset and appends, with subscription, offset and hasMore shared
 * between them. The activity must implement MainListCallbacks and the target fragment must be a
 * FeedsFragment, as both are cast in attachList.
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
import ru.branedor.domain.data.notification.NotificationComment;
import ru.branedor.domain.data.notification.NotificationGift;
import ru.branedor.domain.data.notification.NotificationLike;
import ru.branedor.domain.storage.BalanceStorage;
import ru.branedor.network.api.feed.FeedRestClient;
import ru.branedor.network.api.feed.response.NotificationsResponse;
import ru.branedor.presentation.activity.DetailAnswerActivity;
import ru.branedor.presentation.activity.MainListCallbacks;
import ru.branedor.presentation.activity.ProfileActivity;
import ru.branedor.presentation.activity.gift.UserGiftsActivity;
import ru.branedor.presentation.adapter.NotificationAdapter;
import ru.branedor.presentation.util.ViewUtils;
import ru.branedor.user.CurrentUserHelper;

import rx.Subscription;

public class MyFeedsFragment extends ActivityCallbackFragment {

    public static MyFeedsFragment newInstance(Fragment fragment) {
        MyFeedsFragment myFeedsFragment = new MyFeedsFragment();
        myFeedsFragment.setTargetFragment(fragment, 0);
        return myFeedsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_feeds_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        showPlaceholder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup only: unlike the answers list, no request is made here, so the first page arrives
        // through a swipe or onShow.
        setupList();
        setupRefresh();
    }

    private void setupRefresh() {
        refreshLayout.setProgressViewOffset(false, 0, ViewUtils.getDoubleToolbarHeight(getActivity()));
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
    }

    final void onRefreshRequested() {
        refresh();
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.feeds_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        emptyViewText = (TextView) view.findViewById(R.id.empty_view_text);
        emptyView = view.findViewById(R.id.empty_view);
    }

    private void showPlaceholder() {
        emptyViewText.setText(R.string.my_feeds_placeholder_text);
        int currentPage = ((MainListCallbacks) getActivity()).getHeaderHeight();
        emptyView.setPadding(0, currentPage, 0, 0);
    }

    private void setupList() {
        int currentPage = ((MainListCallbacks) getActivity()).getHeaderHeight();
        recyclerView.setPadding(recyclerView.getPaddingLeft(), currentPage, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        adapter = new NotificationAdapter(recyclerView);
        // The footer starts hidden, and every listener is registered before the adapter is
        // attached to the RecyclerView.
        adapter.setFooterVisible(false);
        adapter.setEmptyView(emptyView);
        registerItemListeners();
        recyclerView.setAdapter(adapter);
        attachList();
    }

    private void attachList() {
        ((MainListCallbacks) getActivity()).attachScrollListener(recyclerView, 2);
        ((FeedsFragment) getTargetFragment()).attachScrollListener(recyclerView);
    }

    private void registerItemListeners() {
        // Each notification kind has its own handler; gift taps open the current user's gift list
        // regardless of the entry, the others open the entry's question or user.
        adapter.setLoadMoreListener(this::loadMore);
        adapter.setItemListener(this::onUserClicked);
        adapter.setCommentListener(this::onCommentClicked);
        adapter.setGiftListener(this::onGiftClicked);
        adapter.setLikeListener(this::onLikeClicked);
    }

    private void loadMore(int itemsLeft) {
        // Returns once paging has ended or while the previous loadMore request is active; refresh
        // requests are not stored in subscription, so they do not block this.
        if (!hasMore || (subscription != null && !subscription.isUnsubscribed())) {
            return;
        }

        adapter.setFooterVisible(true);

        subscription = subscribeSafely(FeedRestClient.getInstance().getNotifications(offset),
                this::onLoadMoreSuccess,
                this::onLoadError);
    }

    private void refresh() {
        // The spinner is shown directly, without a posted delay.
        this.refreshLayout.setRefreshing(true);
        subscribeSafely(FeedRestClient.getInstance().getNotifications(0l),
                this::onRefreshSuccess,
                this::onRefreshError);
    }

    void onRefreshSuccess(NotificationsResponse response) {
        refreshLayout.setRefreshing(false);
        adapter.replaceNotifications(response.getNotifications());
        offset = response.getNewOffset();
        // hasMore is reset to true after every successful refresh, even for an empty page, so the
        // next loadMore tries again from the new offset.
        hasMore = true;
    }

    private void onRefreshError(Throwable t) {
        adapter.setFooterVisible(false);
        refreshLayout.setRefreshing(false);
    }

    void onLoadMoreSuccess(NotificationsResponse response) {
        adapter.setFooterVisible(false);
        // Checks run left to right, so get(0) is reached only for a non-empty page. A page whose
        // first item has a larger time than the last shown row ends paging and is dropped: with
        // the last row at 1000, a page starting at 1200 sets hasMore false, while one starting at
        // 900 is appended.
        if (response.getNotifications() == null || response.getNotifications().size() == 0 || response.getNotifications().get(0).getTime() > adapter.getNotification(adapter.getNotificationCount() - 1).getTime()) {
            hasMore = false;
        } else {
            adapter.appendNotifications(response.getNotifications());
        }
        // The offset advances even when the page was dropped.
        offset = response.getNewOffset();
    }

    void onLoadError(Throwable t) {
        // Only the footer is hidden; hasMore stays true, so a later load-more callback retries the
        // same offset.
        adapter.setFooterVisible(false);
    }

    void onLikeClicked(NotificationLike notificationLike, int position) {
        DetailAnswerActivity.start(getActivity(), notificationLike.getQuestion());
    }

    private void onGiftClicked(NotificationGift notificationGift, int position) {
        UserGiftsActivity.start(getActivity(), CurrentUserHelper.getCurrentUser());
    }

    private void onCommentClicked(NotificationComment notificationComment, int position) {
        DetailAnswerActivity.start(getActivity(), notificationComment.getQuestion());
    }

    private void onUserClicked(User user, int position) {
        ProfileActivity.start(getActivity(), user.getUsername());
    }

    @Override
    public void onShow() {
        super.onShow();
        // The null check skips calls before the views are bound; a non-zero new-notification count
        // or an unread first row reloads from offset 0.
        if (refreshLayout != null && (BalanceStorage.getInstance().getNewNotifications() != 0 || hasUnread())) {
            refresh();
        }
    }

    private boolean hasUnread() {
        // False while no adapter exists; an empty list counts as unread, so a list that has never
        // loaded refreshes when shown.
        return adapter != null && (adapter.getNotificationCount() == 0 || !adapter.getNotification(0).isRead());
    }

    @Override
    public void onHide() {

    }

    private RecyclerView recyclerView;

    private SwipeRefreshLayout refreshLayout;

    private TextView emptyViewText;

    private View emptyView;

    private NotificationAdapter adapter;

    /**
     * Assigned only by loadMore and checked there to keep one page request in flight.
     */
    private Subscription subscription;

    /**
     * Defaults to 0 and takes the new offset of every successful refresh or page.
     */
    private long offset;

    private boolean hasMore = true;
}
