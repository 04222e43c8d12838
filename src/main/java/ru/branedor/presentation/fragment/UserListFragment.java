/*
 * Shows a paged list of users for one of four tabs (1 social network friends, 2 following, 3
 * followers, 4 search), fetching pages through ProfileRestClient and SearchRestClient via
 * subscribe and writing them into PeopleAdapter. The offset field holds how many users are loaded
 * and is the start index of the next request. Each success callback replaces or appends rows,
 * moves offset to the new count and decides whether the footer stays. A scroll listener asks for
 * the next page, and hasMore keeps it to one request per response. Each list load cancels the
 * previous one through the shared subscription field. setTab, setUsername and setSocialNetwork
 * must run before the view is created, because onViewCreated loads the current tab at once.
 */
package ru.branedor.presentation.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import retrofit.RetrofitError;

import ru.branedor.R;
import ru.branedor.domain.AnalyticsTracker;
import ru.branedor.domain.data.SocialNetworkType;
import ru.branedor.domain.data.User;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.api.profile.ProfileRestClient;
import ru.branedor.network.api.profile.response.FollowersResponse;
import ru.branedor.network.api.profile.response.FollowingResponse;
import ru.branedor.network.api.profile.response.SocialNetworkFriendsResponse;
import ru.branedor.network.api.search.SearchRestClient;
import ru.branedor.network.api.search.response.SearchUsersResponse;
import ru.branedor.network.error.exception.WebServiceException;
import ru.branedor.presentation.activity.ProfileActivity;
import ru.branedor.presentation.activity.SearchActivity;
import ru.branedor.presentation.adapter.PeopleAdapter;
import ru.branedor.presentation.error.ToastErrorHandler;
import ru.branedor.presentation.social.SocialLinkDialog;
import ru.branedor.presentation.util.SafeLinearLayoutManager;

import rx.Subscription;

/**
 * Implements AuthResultListener so that the SocialLinkDialog opened after a social-network error
 * can report back through onResponse, which retries the friends load.
 */
public class UserListFragment extends SubscriptionFragment implements SocialLinkDialog.AuthResultListener {

    /**
     * Starts at 0, which makes the first response replace the list. loadTab loads only while it is
     * non-negative and otherwise just hides the footer.
     */
    private int offset = 0;

    private SocialNetworkType socialNetwork;

    /**
     * Cleared by the scroll listener when it requests a page and set again only by resetState when
     * a load succeeds, so scrolling cannot fire the same request twice.
     */
    private boolean hasMore = true;
    /**
     * Written only by the scroll listener: firstVisible holds the child count and visibleCount
     * holds the first visible position.
     */
    private int firstVisible, itemCount, visibleCount;
    private String username;
    /**
     * Empty at first, so the search case in loadTab does nothing until searchUsers has stored a
     * query.
     */
    private String searchQuery = "";
    private int tab;
    /**
     * Holds the one pending list request, which each list load unsubscribes before starting its
     * own. Follow requests are not stored here, so list loads do not cancel them.
     */
    private Subscription subscription;
    private PeopleAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Looked up in the activity's layout, not in this fragment's view.
     */
    private View emptyView;
    private TextView emptyViewText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_users, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        RecyclerView rv = (RecyclerView) v.findViewById(R.id.search_users_list);

        // Built before resetList runs, because resetList does nothing while adapter is null.
        adapter = new PeopleAdapter(rv, getActivity());

        if (getActivity() instanceof SearchActivity) {
            resetList();
        }

        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.profile_swipe_refresh_layout);
        // Pull-to-refresh stays off unless onTabChanged enables it for tab 2 or 3.
        refreshLayout.setEnabled(false);

        emptyView = getActivity().findViewById(R.id.empty_view);
        emptyViewText = (TextView) v.findViewById(R.id.empty_view_text);

        rv.setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new SafeLinearLayoutManager(getActivity());
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);

        // The initial load passes force as true, but force only matters for search. onTabChanged
        // must run after refreshLayout is assigned above, since it calls methods on it.
        loadTab(getTab(), true);
        onTabChanged(getTab());

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The trigger fires when child count plus first visible position reaches the item
                // count. Example: 10 children, first visible 40, 50 items gives 10 + 40 >= 50, so
                // the next page loads. The child-count-not-equal-to-item-count check skips lists
                // that fit entirely on screen.
                firstVisible = layoutManager.getChildCount();
                itemCount = layoutManager.getItemCount();
                visibleCount = layoutManager.findFirstVisibleItemPosition();

                if (hasMore && (firstVisible + visibleCount) >= itemCount && firstVisible != itemCount) {
                    // Cleared before the call so later scroll events do nothing until a response
                    // resets it.
                    hasMore = false;
                    loadTab(tab, false);
                }
            }
        });

        adapter.setFollowListener(this::followUser);

        adapter.setUsernameListener(this::openProfile);

        adapter.setCallback(LoadMoreHandler.create(this));
    }

    private void followUser(String nickname, boolean follow, int position) {
        // On success the row's follow state is updated. On error the row at that position is only
        // rebound.
        subscribe(ProfileRestClient.getInstance().postFollowing(nickname, follow), response -> onFollowResult(position, follow, (BaseResponse) response), error -> onFollowError(position, (Throwable) error));
    }

    private void onFollowResult(int position, boolean follow, BaseResponse response) {
        updateFollowState(position, follow);
    }

    private void onFollowError(int position, Throwable error) {
        // Only notifies a change at the position, so the row is redrawn from the adapter's current
        // data rather than removed.
        removeItem(position);
    }

    private void openProfile(String nickname) {
        // tab 2 is the following list
        ProfileActivity.startWithMode(getActivity(), nickname, getTab() == 2 ? ProfileActivity.ProfileMode.FROM_SUBSCRIBES : ProfileActivity.ProfileMode.NORMAL);
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }

    /**
     * Adds header 0. Before onViewCreated has created the adapter, this does nothing.
     */
    public void resetList() {
        if (adapter != null) {
            adapter.addHeader(0);
        }
    }

    public SocialNetworkType getSocialNetwork() {
        return socialNetwork;
    }

    public void setSocialNetwork(SocialNetworkType socialNetwork) {
        this.socialNetwork = socialNetwork;
    }

    /**
     * Tabs 1 and 4 leave the refresh layout as it is. For tabs 2 and 3, pulling reloads from index
     * 0.
     */
    public void onTabChanged(int newTab) {
        setTab(newTab);
        switch (newTab) {
            case 2: // following
                refreshLayout.setEnabled(true);
                refreshLayout.setOnRefreshListener(() -> reloadFollowing());
                break;
            case 3: // followers
                refreshLayout.setEnabled(true);
                refreshLayout.setOnRefreshListener(() -> reloadFollowers());
                break;
        }
    }

    /**
     * Index 0 makes showFollowing replace the list even when offset is already past the first
     * page.
     */
    final void reloadFollowing() {
        loadFollowing(0);
    }

    final void reloadFollowers() {
        loadFollowers(0);
    }

    /**
     * Picks the loader for the tab and starts at the current offset, so it serves both the first
     * load and later pages.
     */
    public void loadTab(int tab, boolean force) {
        if (offset >= 0) {
            switch (tab) {
                case 1: // social network friends
                    loadSocialFriends(offset, getSocialNetwork());
                    break;
                case 2: // following
                    loadFollowing(offset);
                    break;
                case 3: // followers
                    loadFollowers(offset);
                    break;
                case 4: // search
                    // A search needs a query already stored by searchUsers.
                    if (!TextUtils.isEmpty(searchQuery)) {
                        searchUsers(searchQuery, force);
                    }
                    break;
            }
        } else {
            adapter.setFooterVisible(false);
        }
    }

    /**
     * Updates the row, then sends a follow or unfollow analytics event labelled with the current
     * screen.
     */
    public void updateFollowState(int position, boolean isFollowing) {
        adapter.setFollowing(position, isFollowing);

        if (isFollowing) {
            AnalyticsTracker.getInstance().sendEventWithLabel(R.string.dating_category_ga, R.string.follow_action_ga,
                    AnalyticsTracker.getFromScreenName(getActivity()));
        } else {
            AnalyticsTracker.getInstance().sendEventWithLabel(R.string.dating_category_ga, R.string.unfollow_action_ga,
                    AnalyticsTracker.getFromScreenName(getActivity()));
        }
    }

    public void removeItem(int position) {
        adapter.notifyItemChanged(position);
    }

    /**
     * An empty query toggles header 0. With no header, it clears users, adds the header, drops the
     * footer and shows the list. Otherwise it removes the header and shows the not-found message.
     * Queries of one or two characters only cancel the pending request and store the query. Three
     * or more characters run the search.
     */
    public void searchUsers(String query, boolean force) {
        int count = query.length();
        searchQuery = query;

        // Cancelled before any branch, so a response for an earlier query cannot overwrite the
        // result for this one.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (count == 0) {
            if (adapter.getHeaderCount() == 0) {
                adapter.setUsers(new ArrayList<User>());
                adapter.addHeader(0);
                if (adapter.getFooterCount() > 0) {
                    adapter.removeFooter();
                }
                updateEmptyView(View.GONE, View.VISIBLE, getResources().getString(R.string.not_found_user));
            } else {
                adapter.removeHeader(0);
                updateEmptyView(View.VISIBLE, View.GONE, getResources().getString(R.string.not_found_user));
            }
        } else if (count >= 3) {

            // force restarts paging, so a new query replaces the list instead of appending to the
            // old results.
            if (force) {
                offset = 0;
            }

            subscription = subscribe(SearchRestClient.getInstance().searchUsers(query, offset),
                    response -> onSearchLoaded((SearchUsersResponse) response),
                    error -> onLoadError((Throwable) error),
                    new ApiErrorHandler());
        }
    }

    public void loadSocialFriends(int startIndex, SocialNetworkType socialNetwork) {
        if (subscription != null) {
            subscription.unsubscribe();
        }

        subscription = subscribe(ProfileRestClient.getInstance().getMySocialNetFriends(socialNetwork, startIndex),
                response -> onSocialFriendsLoaded((SocialNetworkFriendsResponse) response),
                error -> onSocialError(socialNetwork, (Throwable) error),
                new ApiErrorHandler());
    }

    /**
     * Stops the spinner and opens the dialog for linking the network. Its result arrives in
     * onResponse.
     */
    private void handleSocialError(Throwable error, SocialNetworkType socialNetwork) {
        Log.e("search fragment", String.valueOf(error.getMessage()));
        setRefreshingDelayed(false);
        SocialLinkDialog.show(UserListFragment.this, socialNetwork);
    }

    public void loadFollowing(int startIndex) {
        if (subscription != null) {
            subscription.unsubscribe();
        }

        // The spinner is turned on before the request. Both the success and error paths turn it
        // off again.
        setRefreshingDelayed(true);

        subscription = subscribe(ProfileRestClient.getInstance().getFollowing(username, startIndex),
                response -> onFollowingLoaded(startIndex, (FollowingResponse) response),
                error -> onLoadError((Throwable) error),
                new ApiErrorHandler());
    }

    private void onFollowingLoaded(int startIndex, FollowingResponse response) {
        showFollowing(response, startIndex);
    }

    public void loadFollowers(final int startIndex) {
        if (subscription != null) {
            subscription.unsubscribe();
        }

        setRefreshingDelayed(true);

        subscription = subscribe(ProfileRestClient.getInstance().getFollowers(username, startIndex),
                response -> onFollowersLoaded(startIndex, (FollowersResponse) response),
                error -> onLoadError((Throwable) error),
                new ApiErrorHandler());
    }

    private void onFollowersLoaded(int startIndex, FollowersResponse response) {
        showFollowers(response, startIndex);
    }

    /**
     * Stops the spinner but leaves hasMore false, so scrolling requests no further page until a
     * later load succeeds.
     */
    private void onLoadError(Throwable error) {
        Log.e("search fragment", String.valueOf(error.getMessage()));
        setRefreshingDelayed(false);
    }

    private void onSocialError(SocialNetworkType socialNetwork, Throwable error) {
        handleSocialError(error, socialNetwork);
    }

    /**
     * Whether rows are replaced depends only on offset, and offset is then taken from the
     * adapter's user count. An empty page with users already shown leaves the list untouched.
     */
    private void onSocialFriendsLoaded(SocialNetworkFriendsResponse response) {
        resetState();
        adapter.removeHeader(0);
        if (response.getProfiles().size() > 0) {
            if (offset == 0) {
                adapter.setUsers((ArrayList<User>) response.getProfiles());
            } else {
                adapter.addUsers((ArrayList<User>) response.getProfiles());
            }
            offset = adapter.getUserCount();
            // The footer stays visible while the server total differs from the number of users
            // loaded.
            adapter.setFooterVisible(response.getTotal() - offset != 0);
            checkEndOfList(response.getTotal());
        } else if (adapter.getUserCount() == 0) {
            showEmptyMessage(R.string.placeholder_text_not_date);
        }
    }

    /**
     * Example: offset 20 with 20 users shown and a page of 20 gives preCount 40 and offset 40.
     * With a total of 41, checkEndOfList computes 41 - 40 - 1 = 0 and removes the footer.
     */
    private void onSearchLoaded(SearchUsersResponse response) {
        resetState();
        adapter.removeHeader(0);
        if (response.getProfiles().size() > 0) {
            if (adapter.getFooterCount() == 0) {
                adapter.addFooter();
            }

            int preCount = adapter.getUserCount();

            if (offset == 0) {
                adapter.setUsers(response.getProfiles());
                preCount = response.getProfiles().size();
            } else {
                adapter.addUsers(response.getProfiles());
                preCount += response.getProfiles().size();
            }

            offset = preCount;
            adapter.setFooterVisible(response.getTotal() - offset != 0);
            checkEndOfList(response.getTotal());
        } else if (adapter.getUserCount() == 0) {
            // An empty first result clears the list and resets offset, so the next search starts
            // from zero.
            adapter.setUsers(new ArrayList<User>());
            offset = 0;
            showEmptyMessage(R.string.not_found_user);
        }
    }

    private void showFollowers(FollowersResponse response, int startIndex) {
        resetState();
        adapter.removeHeader(0);
        if (response.getFollowers().size() > 0) {
            if (adapter.getFooterCount() == 0) {
                adapter.addFooter();
            }
            int precount = adapter.getUserCount();
            // A startIndex of 0, as from pull-to-refresh, replaces the list even when offset is
            // non-zero.
            if (offset == 0 || startIndex == 0) {
                adapter.setUsers((ArrayList<User>) response.getFollowers());
                precount = response.getFollowers().size();
            } else {
                adapter.addUsers((ArrayList<User>) response.getFollowers());
                precount += response.getFollowers().size();
            }
            offset = precount;
            adapter.setFooterVisible(response.getFollowersCount() - offset != 0);
            checkEndOfList(response.getFollowersCount());
        } else if (adapter.getUserCount() == 0) {
            adapter.setUsers(new ArrayList<User>());
            offset = 0;
            showEmptyMessage(R.string.not_found_user);
        }
    }

    /**
     * Removes the footer only when exactly one item is still unloaded. For example, a total of 50
     * with offset 49 removes it. A total equal to offset leaves the footer in place, already
     * hidden by the caller's setFooterVisible(false).
     */
    public void checkEndOfList(int itemCount) {
        if (itemCount - offset - 1 == 0) {
            adapter.removeFooter();
        }
    }

    /**
     * Unlike the other loaders, an empty page here shows no empty message and leaves the list as
     * it was.
     */
    private void showFollowing(FollowingResponse response, int startIndex) {
        setRefreshingDelayed(false);
        resetState();
        adapter.removeHeader(0);
        if (response.getFollowing().size() > 0) {
            if (adapter.getFooterCount() == 0) {
                adapter.addFooter();
            }
            if (offset == 0 || startIndex == 0) {
                adapter.setUsers((ArrayList<User>) response.getFollowing());
            } else {
                adapter.addUsers((ArrayList<User>) response.getFollowing());
            }
            offset = adapter.getUserCount();
            adapter.setFooterVisible(response.getFollowingCount() - offset != 0);
            checkEndOfList(response.getFollowingCount());
        }
    }

    private void setRefreshingDelayed(final boolean refreshing) {
        // Posts the change to the view's message queue with a 1 ms delay instead of applying it at
        // once.
        refreshLayout.postDelayed(() -> setRefreshing(refreshing), 1L);
    }

    private void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    private void showEmptyMessage(int resource) {
        updateEmptyView(View.VISIBLE, View.GONE, getResources().getString(resource));
    }

    /**
     * Runs at the start of each successful load: it stops the spinner, re-enables paging and shows
     * the list.
     */
    private void resetState() {
        setRefreshingDelayed(false);
        hasMore = true;
        updateEmptyView(View.GONE, View.VISIBLE, getResources().getString(R.string.not_found_user));
    }

    /**
     * emptyVisibility sets the empty view's visibility and listVisibility sets the list's. Callers
     * always pass them as opposite values.
     */
    private void updateEmptyView(int emptyVisibility, int listVisibility, String message) {
        refreshLayout.setVisibility(listVisibility);
        emptyView.setVisibility(emptyVisibility);
        emptyViewText.setText(message);
    }

    @Override
    public void onResponse(BaseResponse response, SocialNetworkType socialNetwork) {
        // Retries the friends load at the current offset with the network reported by the dialog.
        loadSocialFriends(offset, socialNetwork);
    }

    /**
     * Passed as the error handler to each list load, so network failures also hide the footer.
     */
    public class ApiErrorHandler extends ToastErrorHandler {

        @Override
        protected void handleNetworkError(View view, RetrofitError cause) {
            super.handleNetworkError(view, cause);
            // The toast comes from the superclass, and the footer row is hidden afterwards.
            adapter.setFooterVisible(false);
        }

        @Override
        protected void handleWebServiceException(View view, WebServiceException exception) {
            // Only the server's not-found message leads to the empty message. This override does
            // not call the superclass, so other web-service errors show nothing from here.
            if (exception.getMessage().equals(getString(R.string.not_found_user_server_msg))) {
                showEmptyMessage(R.string.not_found_user);
            }
        }
    }
};
