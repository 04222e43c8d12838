/*
 * Shows a paged grid of users found by the current search filter, with a popular-users strip in
 * the grid header and a filter panel that scrolls with the list and then pins under the toolbar.
 * Setup runs in onActivityCreated: first the list, the adapter and the panel scroll listener, then
 * the first page, the popular users, the refresh gesture and the panel click. Network results come
 * back through small listener classes that call onUsersLoaded, onMoreUsersLoaded, showPopularUsers
 * and onLoadError. The shared users list, the hasMore flag and loadSubscription tie first-page
 * loads, next-page loads and errors together.
 */
package ru.branedor.presentation.fragment;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import app.log.AppLog;
import ru.branedor.R;
import ru.branedor.domain.data.Filter;
import ru.branedor.domain.data.User;
import ru.branedor.domain.storage.FilterStorage;
import ru.branedor.network.api.base.QueryType;
import ru.branedor.network.api.pay.PayRestClient;
import ru.branedor.network.api.search.SearchRestClient;
import ru.branedor.presentation.activity.FilterActivity;
import ru.branedor.presentation.activity.MainActivity;
import ru.branedor.presentation.activity.MainListCallbacks;
import ru.branedor.presentation.activity.ProfileActivity;
import ru.branedor.presentation.adapter.PeopleGridAdapter;
import ru.branedor.presentation.util.ViewUtils;
import ru.branedor.presentation.widget.FilterPanel;
import ru.branedor.presentation.widget.PopularView;

import rx.Subscription;

public class PeopleGridFragment extends ActivityCallbackFragment
{
    public static final String TAG = PeopleGridFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private PeopleGridAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private FilterPanel filterPanel;
    private PopularView popularView;

    /**
     * Set only by onUsersLoaded and cleared by an empty next page; while it is false loadMore does
     * nothing, so no next page is requested before a first page arrives.
     */
    private boolean hasMore;
    private FilterPanelScrollListener toolbarListener;

    /**
     * Holds only the pending next-page request, so loadMore can skip overlapping calls and
     * loadFirstPage can cancel it.
     */
    private Subscription loadSubscription;
    /**
     * Created once, then only cleared and refilled in place, so it stays the same object that
     * setupList hands to the adapter.
     */
    private List<User> users = new ArrayList<>();
    /**
     * Starts as the stored filter from onCreate and is replaced by the filter returned from the
     * filter screen.
     */
    private Filter filter;


    public static PeopleGridFragment newInstance()
    {
        Bundle args = new Bundle();
        PeopleGridFragment fragment = new PeopleGridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        filter = FilterStorage.getInstance().getFilter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.people_grid_fragment, container, false);
    }

    /**
     * The result is the display's x size plus the activity's getHeaderHeight value. It becomes both
     * the panel's top margin and the listener's topMargin.
     */
    private int computeListTopOffset()
    {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenHeight = size.x;
        return screenHeight + ((MainListCallbacks) getActivity()).getHeaderHeight();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.people_grid);
        filterPanel = (FilterPanel) view.findViewById(R.id.people_grid_filter_panel);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.people_grid_swipe_refresh_layout);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Order matters: setupList builds the adapter whose header view loadPopular reads, and it
        // creates the panel scroll listener before any first page can reset it.
        setupList();
        loadPopular();
        setupRefresh();
        setupFilterClick();
    }

    private void setupRefresh()
    {
        // The refresh spinner travels from the top edge down to ViewUtils' double toolbar height.
        refreshLayout.setProgressViewOffset(false, 0, ViewUtils.getDoubleToolbarHeight(getActivity()));
        refreshLayout.setOnRefreshListener(PeopleRefreshListener.create(this));
    }

    void onFilterClick(View view)
    {
        openFilter();
    }

    private void setupFilterClick()
    {
        filterPanel.setOnClickListener(FilterClickListener.create(this));
    }

    private void openFilter()
    {
        FilterActivity.startForResult(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Popular updates start here only when getCurrentTab is 1; otherwise onShow starts them.
        if(((MainListCallbacks)getActivity()).getCurrentTab() == 1)
        {
            popularView.startUpdates();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Updates stop on every pause, while onResume restarts them only for the matching tab.
        popularView.stopUpdates();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5 with RESULT_OK is handled; the returned filter is shown on the panel
        // and a fresh first page replaces the list.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK)
        {
            filter = (Filter) data.getSerializableExtra("filter");
            filterPanel.setFilter(filter);
            loadFirstPage();
        }
    }

    private void setupToolbarListener()
    {
        // This value becomes the panel's top margin and also the listener's topMargin.
        int offset = computeListTopOffset();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) filterPanel.getLayoutParams();
        params.setMargins(0, offset, 0, 0);

        MainListCallbacks listScrollCallback = (MainListCallbacks) getActivity();
        int barHeight = listScrollCallback.getToolbarOffset();
        int currentFixedIndex = listScrollCallback.getHeaderHeight();

        // The constructor takes topMargin second, the initial offset third and toolbarHeight
        // fourth, so the computed offset becomes topMargin, the activity's toolbar offset becomes
        // offset, and the header height becomes toolbarHeight.
        toolbarListener = new FilterPanelScrollListener(filterPanel, offset, barHeight, currentFixedIndex);
        // Registered with both sources: the grid drives onScrolled, and the activity drives
        // onScrollChanged and animateToolbar.
        recyclerView.addOnScrollListener(toolbarListener);
        listScrollCallback.addToolbarScrollListener(toolbarListener);
        filterPanel.setFilter(filter);
    }

    private void loadPopular()
    {
        // The popular view lives in the adapter's header, so setupList must run before this.
        popularView = (PopularView) adapter.getHeaderView().findViewById(R.id.people_grid_popular_view);
        // The result reaches showPopularUsers through PopularUsersListener.
        subscribe(PayRestClient.getInstance().getSmsLive(9, QueryType.ONLY_CACHE), PopularUsersListener.create(this));
    }

    void showPopularUsers(ArrayList uu)
    {
        popularView.setUsers(uu);
    }

    private void setupList()
    {
        int paddingTop = ((MainListCallbacks) getActivity()).getHeaderHeight();
        // Top padding equal to the header height keeps the first row below the header area; the
        // left, right and bottom padding stay as they were.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), paddingTop, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());

        adapter = new PeopleGridAdapter(getActivity(), recyclerView, users);
        adapter.setLoadMoreListener(EndReachedListener.create(this));
        adapter.setItemClickListener(OpenProfileAction.create(this));
        recyclerView.setAdapter(adapter);
        // The footer is shown from the start, while the first page is still loading.
        adapter.setFooterVisible(true);

        setupToolbarListener();
        loadFirstPage();

        int innerBarHeight = 1;
        ((MainListCallbacks) getActivity()).attachScrollListener(recyclerView, innerBarHeight);
    }

    void openProfile(User user)
    {
        ProfileActivity.start(getActivity(), user.getUsername());
    }

    private void loadFirstPage()
    {
        // The first page always starts at offset 0. It is not stored in loadSubscription, so it
        // does not block loadMore. A next page still pending belongs to the old list and is
        // cancelled.
        if (loadSubscription != null)
        {
            loadSubscription.unsubscribe();
        }
        int firstPage = 0;
        // Same page size as loadMore, whose offset is users.size(), so after one full page the
        // next request starts at 50.
        int itemsPerPage = 50;
        subscribeSafely(
                SearchRestClient.getInstance().searchUsersByFilter(filter, itemsPerPage, firstPage),
                UsersLoadedListener.create(this),
                PeopleErrorListener.create(this));
    }

    public void onUsersLoaded(List<User> uu)
    {
        // Replaces every row, including next pages loaded under an earlier filter.
        users.clear();
        users.addAll(uu);
        adapter.notifyDataSetChanged();
        updateEmptyState();
        refreshLayout.setRefreshing(false);
        // The new rows start from the top, so the scroll listeners and the panel translation are
        // reset along with the scroll position.
        resetScroll();
        resetToolbar();
        // Turning hasMore on here lets loadMore work again after an earlier empty next page
        // switched it off.
        hasMore = true;
    }

    private void resetScroll()
    {
        ((MainListCallbacks) getActivity()).resetScrollListeners();
        recyclerView.scrollToPosition(0);
    }

    private void resetToolbar()
    {
        toolbarListener.reset();
    }

    public void onLoadError(Throwable e)
    {
        // Hides the footer and stops refreshing for a failed first page and a failed next page
        // alike; hasMore is left as it was.
        adapter.setFooterVisible(false);
        updateEmptyState();
        refreshLayout.setRefreshing(false);
    }

    private void updateEmptyState()
    {
        // An empty list shows the placeholder; this is checked after every load and every error.
        adapter.setPlaceholderVisible(users.size() == 0);
    }

    void loadMore(int page)
    {
        // Blocked until a first page has loaded, and again after an empty next page.
        if (!hasMore)
        {
            return;
        }
        // Skips the call while a next-page request is still running; after loadFirstPage
        // unsubscribes it, isUnsubscribed is true and the check passes.
        if (loadSubscription != null && !loadSubscription.isUnsubscribed())
        {
            return;
        }
        adapter.setFooterVisible(true);

        int itemsPerPage = 50;
        // The request offset is users.size(): with 100 users held, the next 50 start at 100.
        loadSubscription = subscribeSafely(
                SearchRestClient.getInstance().searchUsersByFilter(filter, itemsPerPage, users.size()),
                MoreUsersListener.create(this),
                LoadMoreErrorListener.create(this));
    }

    public void onMoreUsersLoaded(List<User> moreUsers)
    {
        // An empty page marks the end: the footer goes away and hasMore stays false until the next
        // first page arrives.
        if (moreUsers.size() == 0)
        {
            adapter.setFooterVisible(false);
            updateEmptyState();
            hasMore = false;
        } else
        {
            users.addAll(moreUsers);
            adapter.notifyDataSetChanged();
            updateEmptyState();
        }
    }

    @Override
    public void onShow()
    {
        super.onShow();
        // popularView is set only in loadPopular, so it is null until onActivityCreated has run.
        if(popularView != null)
        {
            popularView.startUpdates();
        }
    }

    @Override
    public void onHide()
    {
        if(popularView != null)
        {
            popularView.stopUpdates();
        }
    }

    public void reload()
    {
        loadFirstPage();
    }

    /**
     * Moves the filter panel with the list until it reaches the pinned position under the toolbar,
     * then holds it there; the pinned position follows toolbar changes reported by the activity.
     */
    private static class FilterPanelScrollListener extends RecyclerView.OnScrollListener implements MainActivity.ToolbarScrollListener
    {
        private View toolbarView;
        private int offset;
        private final int toolbarHeight;
        private final int topMargin;
        /**
         * scrollY is the list scroll summed from every onScrolled dy, and translationY mirrors the
         * last translation given to the panel.
         */
        private int scrollY;
        private int translationY;

        public FilterPanelScrollListener(View toolbarView, int topMargin, int offset, int toolbarHeight)
        {
            this.toolbarView = toolbarView;
            this.offset = offset;
            this.toolbarHeight = toolbarHeight;
            this.topMargin = topMargin;
        }

        public void reset()
        {
            // Scrolling back by the whole accumulated amount sets scrollY to 0 and returns the
            // panel to its start; recyclerView is never read, so passing null is fine.
            onScrolled(null, 0, -scrollY);
        }

        @Override
        public void onScrollChanged(int y)
        {
            // Changes the pinned position, which takes effect on the next onScrolled or
            // animateToolbar.
            offset = -y;
        }

        @Override
        public void animateToolbar(int start, int finish, TimeInterpolator interpolator, final int duration)
        {
            AppLog.debug(" animation toolbar start " + start + " finish" + finish);
            // Pinned is judged against the old offset, before finish replaces it on the next line.
            boolean pinned = translationY == getPinnedOffset() - topMargin;
            offset = finish;
            int dy = start - finish;
            int newOffset = translationY;
            AppLog.debug("toolbar height: " + getPinnedOffset());
            // A negative dy means the toolbar moves down by -dy; the panel follows only when the
            // list is scrolled past the pin point, which is computed with the new offset.
            if (dy < 0)
            {
                if (scrollY > topMargin - getPinnedOffset())
                {
                    newOffset = translationY - dy;
                }
            } else
            {
                // When dy is zero or positive, only a pinned panel moves up by dy, and it goes no
                // higher than -scrollY while the list is still short of the pin point.
                if (pinned)
                {
                    newOffset = translationY - dy;

                    if(scrollY < topMargin - getPinnedOffset())
                    {
                        newOffset = -scrollY;
                    }
                }
            }
            int safeDuration = duration;
            if (dy != 0)
            {
                // Scales the duration to the share of the toolbar move the panel actually makes:
                // duration 300, dy 100 and a panel move of 50 give 150, and no move gives 0.
                safeDuration = Math.abs(newOffset - translationY) * safeDuration / Math.abs(dy);
            }

            toolbarView.animate()
                    .translationY(newOffset)
                    .setInterpolator(interpolator)
                    .setDuration(safeDuration);
            translationY = newOffset;
            updateElevation();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            scrollY += dy;
            // Example: topMargin 300, toolbarHeight 100 and offset 0 give a pin point of 200;
            // scrollY 50 sets the translation to -50, and scrollY 250 holds it at -200, putting
            // the panel's top at 100.
            if (scrollY < topMargin - getPinnedOffset())
            {
                translationY = -scrollY;
                toolbarView.setTranslationY(translationY);
            } else
            {
                translationY = getPinnedOffset() - topMargin;
                toolbarView.setTranslationY(translationY);
            }
            updateElevation();
        }

        private void updateElevation()
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                boolean pinned = translationY == getPinnedOffset() - topMargin;
                // Elevation is 4 only while the panel is pinned, so it casts a shadow over the
                // list; setElevation exists only from Lollipop on.
                toolbarView.setElevation(pinned ? 4 : 0);
            }
        }

        private int getPinnedOffset()
        {
            // The pinned top is toolbarHeight plus the current offset.
            double offsetHeight = toolbarHeight + offset;
            return (int)offsetHeight;
        }
    }
}
