/*
 * Shows a grid of the gifts a given user has received, with pull-to-refresh, paging and a button
 * for sending that user a gift. The User comes from the arguments set by newInstance and is read
 * in onActivityCreated before any setup step that uses it. loadGifts fetches from offset 0 and
 * replaces the adapter's contents, and a success sets canLoadMore. After that, the adapter's
 * load-more callback fetches further pages at the current gift count and appends them until an
 * empty or out-of-order page ends paging. The toolbar shows the balance from BalanceStorage,
 * refreshed on every resume and after each successful full load.
 */
package ru.branedor.presentation.fragment.gifts;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.branedor.R;
import ru.branedor.domain.data.Gift;
import ru.branedor.domain.data.Sex;
import ru.branedor.domain.data.User;
import ru.branedor.domain.storage.AnonymousStorage;
import ru.branedor.domain.storage.BalanceStorage;
import ru.branedor.network.api.profile.ProfileRestClient;
import ru.branedor.network.api.profile.response.UserGiftsResponse;
import ru.branedor.presentation.activity.BalanceActivity;
import ru.branedor.presentation.activity.ProfileActivity;
import ru.branedor.presentation.activity.gift.ChoiceGiftActivity;
import ru.branedor.presentation.activity.gift.DetailGiftActivity;
import ru.branedor.presentation.adapter.GiftsAdapter;
import ru.branedor.presentation.fragment.SubscriptionFragment;
import ru.branedor.presentation.util.FabAnimationUtils;
import ru.branedor.presentation.util.ScrollDirectionListener;
import ru.branedor.presentation.util.SnackbarUtils;
import ru.branedor.presentation.util.ToolbarUtils;
import ru.branedor.presentation.util.ViewUtils;
import ru.branedor.presentation.widget.ScreenPlaceHolder;
import ru.branedor.user.CurrentUserHelper;

import rx.Subscription;
import rx.functions.Action1;

public class UserGiftsFragment extends SubscriptionFragment {

    private RecyclerView giftGrid;
    private ScreenPlaceHolder placeholder;

    private User user;

    private Toolbar toolbar;

    private GiftsAdapter giftAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Gates next-page requests. It is false until the first full load succeeds, onMoreGiftsLoaded
     * sets it to false when a page ends the list, and every successful loadGifts sets it back to
     * true.
     */
    private boolean canLoadMore;

    /**
     * Tracks only next-page requests. loadMoreGifts starts a new one only when this is null or
     * already unsubscribed, so repeated load-more callbacks during one request do not send
     * duplicates.
     */
    private Subscription loadSubscription;

    private FloatingActionButton sendGiftFab;

    private View progressBar;

    /**
     * The user is stored under "extra_user", the key readUserArgument reads back. A fragment built
     * without this method has no arguments Bundle, and readUserArgument then throws a
     * NullPointerException.
     */
    public static UserGiftsFragment newInstance(User user) {
        UserGiftsFragment fragment = new UserGiftsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_user", user);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_gifts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        giftGrid = ((RecyclerView) view.findViewById(R.id.gift_grid));
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        placeholder = (ScreenPlaceHolder) view.findViewById(R.id.gifts_placeholder);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        sendGiftFab = (FloatingActionButton) view.findViewById(R.id.gifts_send_gift_fab);
        progressBar = view.findViewById(R.id.progress_bar);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run first, because the title, the grid, the FAB check and every request read the
        // user field.
        readUserArgument();
        setupTitle();
        // Also starts the first load. This relies on swipeRefreshLayout and progressBar having
        // been found in onViewCreated.
        setupGiftGrid();
        setupRefresh();
        setupSendGiftFab();
        setupToolbar();
    }

    private void setupSendGiftFab() {
        // The button is hidden on the current user's own list. For other users it gets the click
        // handler and is animated into view.
        if (CurrentUserHelper.isCurrentUser(user.getUsername())) {
            sendGiftFab.setVisibility(View.GONE);
        } else {
            sendGiftFab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onSendGiftClicked(v);
                }
            });

            FabAnimationUtils.animateVisibility(sendGiftFab, true);
        }
    }

    private void setupToolbar() {
        // Anonymous sessions get no balance in the toolbar.
        if (AnonymousStorage.getInstance().isAnonymous()) {
            ToolbarUtils.hideBalance(toolbar);
        }
    }

    void onSendGiftClicked(View view) {
        onSendGift();
    }

    private void setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                UserGiftsFragment.this.onRefresh();
            }
        });
        // The refresh indicator's end offset is set to one and a half toolbar heights from the
        // top.
        swipeRefreshLayout.setProgressViewOffset(false, 0, ViewUtils.getOneAndHalfToolbarHeight(getActivity()));
    }

    void onRefresh() {
        loadGifts();
    }

    private void setupGiftGrid() {
        giftAdapter = new GiftsAdapter(giftGrid);
        // The footer stays hidden until loadMoreGifts shows it for a next-page request, and both
        // outcomes of that request hide it again.
        giftAdapter.setFooterVisible(false);
        giftAdapter.setEmptyView(placeholder);
        // The placeholder is hidden at first and is left to the adapter to show later, for example
        // through updateEmptyView after a failed load.
        placeholder.setVisibility(View.GONE);

        setupAdapterCallbacks();
        giftGrid.setAdapter(giftAdapter);
        // Scrolling one way shrinks the send-gift button and scrolling back grows it again.
        giftGrid.addOnScrollListener(new ScrollDirectionListener() {

            @Override
            public void onHide() {
                FabAnimationUtils.animateScale(sendGiftFab, false);
            }

            @Override
            public void onShow() {
                FabAnimationUtils.animateScale(sendGiftFab, true);
            }
        });

        if (CurrentUserHelper.isCurrentUser(user.getUsername())) {
            View footerView = giftAdapter.getFooterView();
            footerView.setPadding(footerView.getPaddingLeft(), 0, footerView.getPaddingRight(), footerView.getPaddingBottom());
        }

        loadGifts();
    }

    private void setupAdapterCallbacks() {
        giftAdapter.setLoadMoreListener(new GiftsAdapter.OnLoadMoreListener() {

            @Override
            public void onLoadMore(int page) {
                loadMoreGifts(page);
            }
        });

        giftAdapter.setGiftClickListener(new GiftsAdapter.GiftViewHolder.OnGiftClickListener() {

            @Override
            public void onGiftClicked(Gift gift, int position) {
                openGiftDetail(gift, position);
            }
        });

        giftAdapter.setUserClickListener(new GiftsAdapter.GiftViewHolder.OnUserClickListener() {

            @Override
            public void onUserClicked(User user, int position) {
                openProfile(user, position);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored balance is read again on every resume, not only once when the toolbar is set
        // up.
        ToolbarUtils.setBalance(toolbar, BalanceStorage.getInstance().getBalance());
    }

    private void readUserArgument() {
        Bundle arguments = getArguments();
        user = (User) arguments.getSerializable("extra_user");
    }

    private void setupTitle() {
        String title = null;
        if (CurrentUserHelper.isCurrentUser(user.getUsername())) {
            title = getString(R.string.user_gifts_my_title);
        } else {
            title = user.getSex() == Sex.FEMALE ? getString(R.string.user_gifts_her_title)
                    : getString(R.string.user_gifts_him_title);
        }
        ToolbarUtils.setupToolbarWithTitle(toolbar, title, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackClicked(v);
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBalanceClicked(v);
            }
        }, BalanceStorage.getInstance().getBalance());
    }

    void onBalanceClicked(View v) {
        openBalance();
    }

    private void onBackClicked(View v) {
        goBack();
    }

    private void openBalance() {
        BalanceActivity.start(getActivity());
    }

    private void loadMoreGifts(int page) {
        // A request is sent only when paging is still open and no next-page request is in flight.
        if (canLoadMore && (loadSubscription == null || loadSubscription.isUnsubscribed())) {
            giftAdapter.setFooterVisible(true);
            // The offset is the number of gifts already held, not a page number. For example, with
            // 20 gifts loaded the request asks from offset 20.
            loadSubscription = subscribeSafely(ProfileRestClient.getInstance().getUserGifts(user.getUsername(),
                    giftAdapter.getGiftCount()), new Action1() {

                @Override
                public void call(Object object) {
                    onMoreGiftsLoaded((UserGiftsResponse) object);
                }
            }, new Action1() {

                @Override
                public void call(Object object) {
                    onMoreGiftsLoadFailed((Throwable) object);
                }
            });
        }
    }

    /**
     * This is a full reload from offset 0, used for the first load and for pull-to-refresh. Its
     * result replaces the list instead of adding to it.
     */
    private void loadGifts() {
        swipeRefreshLayout.setRefreshing(true);
        subscribeSafely(
                ProfileRestClient.getInstance().getUserGifts(user.getUsername(), 0L), new Action1() {

                    @Override
                    public void call(Object object) {
                        onGiftsLoaded((UserGiftsResponse) object);
                    }
                }, new Action1() {

                    @Override
                    public void call(Object object) {
                        onGiftsLoadFailed((Throwable) object);
                    }
                });
    }

    void onGiftsLoaded(UserGiftsResponse response) {
        swipeRefreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
        // The list is replaced whole. Setting canLoadMore to true reopens paging, even if an
        // earlier page had closed it.
        giftAdapter.setGifts(response.getGifts());
        canLoadMore = true;
        ToolbarUtils.setBalance(toolbar, BalanceStorage.getInstance().getBalance());
    }

    /**
     * Clears both progress indicators and lets the adapter re-evaluate its empty view. canLoadMore
     * is left as it was.
     */
    void onGiftsLoadFailed(Throwable throwable) {
        giftAdapter.setFooterVisible(false);
        progressBar.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        giftAdapter.updateEmptyView();
    }

    private void onMoreGiftsLoaded(UserGiftsResponse response) {
        giftAdapter.setFooterVisible(false);

        // Пустая страница или подарки новее последнего загруженного — дальше грузить нечего
        if (response.getGifts() == null || response.getGifts().size() == 0
                || response.getGifts().get(0).getTime() > giftAdapter.getGift(giftAdapter.getGiftCount() - 1).getTime()) {
            // Paging stays closed until the next successful loadGifts. For example, if the last
            // shown gift has time 1000 and the page starts at 1200, paging ends.
            canLoadMore = false;
        } else {
            // Here the page continues the list. For example, with the last shown gift at time 1000
            // and the page starting at 900, the gifts are appended.
            giftAdapter.appendGifts(response.getGifts());
        }
    }

    /**
     * Only the footer is hidden and canLoadMore stays true, so a later load-more callback sends
     * the request again.
     */
    private void onMoreGiftsLoadFailed(Throwable throwable) {
        giftAdapter.setFooterVisible(false);
    }

    private void goBack() {
        getActivity().onBackPressed();
    }

    private void openGiftDetail(Gift gift, int position) {
        DetailGiftActivity.start(getActivity(), gift);
    }

    void openProfile(User user, int position) {
        ProfileActivity.start(getActivity(), user.getUsername());
    }

    /**
     * Anonymous users get a login-required snackbar instead of the gift chooser.
     */
    private void onSendGift() {
        if (AnonymousStorage.getInstance().isAnonymous()) {
            SnackbarUtils.showLoginRequired(getFragmentView());
        } else {
            ChoiceGiftActivity.start(getActivity(), user);
        }
    }
}
