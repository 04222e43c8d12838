/*
 * Hosts the signed-in main screen. It has a pager with sliding tabs, a toolbar container that
 * slides away as page lists scroll, a floating button shown only on page 0, and tab badges fed by
 * broadcasts and by BalanceStorage. onCreate wires these in a fixed order, because building the
 * pager already sets the toolbar title and the FAB visibility. It also runs in-app billing: setup,
 * inventory query, purchase, consume, and then posting the purchase JSON and signature to the pay
 * server. PurchaseStorage holds that pair until the server answers or rejects it. Fragments reach
 * the toolbar and scroll tracking through the MainListCallbacks methods.
 */
package ru.branedor.presentation.activity;

import android.Manifest;
import android.animation.TimeInterpolator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.log.AppLog;
import ru.branedor.R;
import ru.branedor.domain.AnalyticsTracker;
import ru.branedor.domain.BroadcastManager;
import ru.branedor.domain.billing.BillingConfig;
import ru.branedor.domain.billing.BillingHelper;
import ru.branedor.domain.billing.BillingResult;
import ru.branedor.domain.billing.BillingUtils;
import ru.branedor.domain.billing.Inventory;
import ru.branedor.domain.billing.Purchase;
import ru.branedor.domain.billing.PurchaseStorage;
import ru.branedor.domain.gcm.GcmRegistrar;
import ru.branedor.domain.storage.BalanceStorage;
import ru.branedor.network.api.pay.PayRestClient;
import ru.branedor.network.api.pay.response.PurchaseResponse;
import ru.branedor.presentation.adapter.MainPagerAdapter;
import ru.branedor.presentation.tabs.HidingScrollListener;
import ru.branedor.presentation.tabs.SlidingTabLayout;
import ru.branedor.presentation.util.CosineInterpolator;
import ru.branedor.presentation.util.FabAnimationUtils;
import ru.branedor.presentation.util.Logger;
import ru.branedor.presentation.util.ViewUtils;
import ru.branedor.presentation.widget.FeedsTabLayout;
import ru.branedor.user.PermissionUtil;

public class MainActivity extends BaseActivity implements MainListCallbacks {

    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * The billing callbacks are assigned as method references in initBillingListeners and are
     * handed to BillingHelper and BillingUtils. They stay null until that method runs.
     */
    protected BillingHelper.InventoryListener inventoryListener;

    protected BillingHelper.ConsumeListener consumeListener;

    protected BillingHelper.MainOrderCallback purchaseListener;

    /**
     * Gets one entry per attachScrollListener call. Every entry is zeroed on each page change and
     * reset by resetScrollListeners.
     */
    private List<TabScrollListener> tabScrollListeners = new ArrayList<>();

    /**
     * Fragments register here through addToolbarScrollListener. They receive every tab scroll
     * offset and every toolbar show or hide animation.
     */
    private List<ToolbarScrollListener> toolbarScrollListeners = new ArrayList<>();

    private MainPagerAdapter pagerAdapter;

    private FeedsTabLayout feedsTabLayout;

    private Toolbar toolbar;

    private LinearLayout toolbarContainer;

    private FloatingActionButton fab;

    /**
     * Both receivers are registered in onCreate and unregistered in onDestroy, so badge broadcasts
     * still reach the tabs while the activity is stopped.
     */
    private BroadcastReceiver questionCountReceiver = new QuestionCountReceiver();

    private BroadcastReceiver notificationCountReceiver = new NotificationCountReceiver();

    private TimeInterpolator interpolator;

    private SlidingTabLayout slidingTabs;

    private int toolbarHeight;

    private ViewPager viewPager;

    /**
     * Created in setupBilling. The billing callbacks check it for null before using it.
     */
    protected BillingHelper billingHelper;

    public static void startClearTop(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
        // activities above it are finished, instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static Intent createQuestionsTabIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // Index 3 is the questions page, as titled in onTabSelected. selectInitialTab reads this
        // extra.
        intent.putExtra("EXTRA_SHOW_TAB", 3);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // Order matters here. setupToolbar sets toolbar and toolbarHeight, and setupFab finds fab;
        // setupViewPager uses both through onTabSelected. selectInitialTab needs the pager to be
        // built first.
        registerReceivers();
        setupToolbar();
        setupFab();
        setupViewPager();
        selectInitialTab();
        setupBilling();
        initBillingListeners();
        GcmRegistrar.getInstance().register();

        // The runtime request is made only on Android 6.0 and later, and only when neither
        // location permission is held. 1001 is the request code.
        if (!hasLocationPermission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1001);
        }
    }

    private boolean hasLocationPermission() {
        // Either coarse or fine location is enough.
        return PermissionUtil.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) || PermissionUtil.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void registerReceivers() {
        BroadcastManager broadcastManager = BroadcastManager.getInstance();
        broadcastManager.register(notificationCountReceiver, BroadcastManager.BroadcastEvent.NEW_NOTIFICATION);
        broadcastManager.register(questionCountReceiver, BroadcastManager.BroadcastEvent.NEW_QUESTION);
    }

    private void setupBilling() {
        billingHelper = new BillingHelper(this, BillingConfig.config);
        billingHelper.setDebugLogging(false);
        billingHelper.startSetup(this::onIabSetupResult);
        // When billing is unavailable, a purchase left in PurchaseStorage is posted again right
        // away, without waiting for the setup callback.
        if (!BillingUtils.isAvailable()) {
            sendStoredPurchase();
        }
    }

    /**
     * On success it queries the inventory if billing is available, and otherwise resends the
     * stored purchase. A failed setup is only logged, so the rest of the billing chain never
     * starts.
     */
    void onIabSetupResult(BillingResult result) {
        if (!result.isSuccess()) {
            AppLog.debug("IabHelper", getString(R.string.iab_google_play_not_available_toast));
        } else if (billingHelper != null) {
            if (BillingUtils.isAvailable()) {
                queryInventoryAsync();
            } else {
                sendStoredPurchase();
            }
        }
    }

    private void initBillingListeners() {
        inventoryListener = this::onInventoryReceived;
        consumeListener = this::onConsumeFinished;
        purchaseListener = this::onPurchaseFinished;
    }

    /**
     * A successful inventory goes to BillingUtils.handleInventory together with consumeListener,
     * so any consume it starts ends in onConsumeFinished.
     */
    void onInventoryReceived(BillingResult result, Inventory inventory) {
        if (billingHelper != null) {
            if (result.isFailure()) {
                AppLog.error("got inventory fail");
            } else {
                AppLog.debug("IabHelper", "got inventory success.");
                if (BillingUtils.isAvailable()) {
                    BillingUtils.handleInventory(this, billingHelper, inventory, consumeListener);
                } else {
                    sendStoredPurchase();
                }
            }
        }
    }

    /**
     * A successful purchase is consumed, and onConsumeFinished then posts it. A failure with
     * response code 7 queries the inventory again, which feeds owned items into the same consume
     * path; other failures are dropped. Without billing, the stored purchase is resent instead.
     */
    void onPurchaseFinished(BillingResult result, final Purchase purchase) {
        if (BillingUtils.isAvailable()) {
            if (billingHelper != null) {
                if (result.isFailure()) {
                    int response = result.getResponse();
                    if (response == 7) {
                        queryInventoryAsync();
                    }
                } else {
                    AppLog.debug("IabHelper", "Purchase successful.");
                    AppLog.debug("IabHelper", "consume start");
                    billingHelper.consumeAsync(purchase, consumeListener);
                }
            }
        } else {
            sendStoredPurchase();
        }
    }

    /**
     * Only a successful consume posts the purchase to the server. A failed consume posts nothing.
     */
    void onConsumeFinished(final Purchase purchase, BillingResult result) {
        if (billingHelper != null) {
            if (result.isSuccess()) {
                consumePurchase(purchase);
                AppLog.debug("IabHelper", "Consume successful.");
            }
        }
    }

    private void queryInventoryAsync() {
        try {
            billingHelper.queryInventoryAsync(inventoryListener);
        } catch (IllegalStateException e) {
            AppLog.error("IabHelper", e.getMessage());
        }
    }

    /**
     * Resends whatever JSON and signature the last postPurchase left in PurchaseStorage.
     */
    private void sendStoredPurchase() {
        postPurchase(PurchaseStorage.getInstance().getPurchaseJson(), PurchaseStorage.getInstance().getPurchaseSignature());
    }

    /**
     * The pair is stored before the request is sent. If the call fails with anything other than a
     * bad request, it stays stored and sendStoredPurchase posts it again on a later setup.
     */
    private void postPurchase(String purchaseJson, String purchaseSignature) {
        PurchaseStorage.getInstance().setPurchaseJson(purchaseJson);
        PurchaseStorage.getInstance().setPurchaseSignature(purchaseSignature);
        subscribeWithDefaultErrorHandler(PayRestClient.getInstance().postInAppPurchase(purchaseJson, purchaseSignature), this::onPurchaseResponse, this::onPurchaseError);
    }

    public void onPurchaseResponse(PurchaseResponse res) {
        // Any server response clears the stored pair. The success message is logged only when
        // BillingUtils finds the returned username to be the purchase owner.
        PurchaseStorage.getInstance().clearPurchaseJson();
        PurchaseStorage.getInstance().clearPurchaseSignature();
        String currentUsername = res.getUsername();
        if (BillingUtils.isPurchaseOwner(currentUsername)) {
            AppLog.debug("IabHelper", getString(R.string.iab_purchase_succes));
        }
    }

    private void consumePurchase(Purchase purchase) {
        postPurchase(purchase.getOriginalJson(), purchase.getSignature());
    }

    public void onPurchaseError(Throwable e) {
        // Only a bad-request error clears the stored pair, so that pair is not resent. Other
        // errors keep it for a later attempt.
        if (BillingUtils.isBadRequest(e)) {
            Logger.logThrowable(new IllegalStateException(e));
            Log.d("IabHelper", "bad iab request, remove purchase from memory");
            AppLog.error("IabHelper", e);
            PurchaseStorage.getInstance().clearPurchaseJson();
            PurchaseStorage.getInstance().clearPurchaseSignature();
        }
    }

    private void selectInitialTab() {
        // Without the extra it opens page 0. createQuestionsTabIntent passes 3.
        int tabToShow = getIntent().getIntExtra("EXTRA_SHOW_TAB", 0);
        viewPager.setCurrentItem(tabToShow);
    }

    private void setupToolbar() {
        // showToolbar, hideToolbar and every animateToolbar call share this one interpolator, so
        // they all move with the same easing.
        interpolator = new CosineInterpolator();

        // toolbarHeight is how far the toolbar container slides up when hidden, and the threshold
        // given to each TabScrollListener.
        toolbarHeight = ViewUtils.getToolbarHeight(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    private void setupFab() {
        toolbarContainer = (LinearLayout) findViewById(R.id.main_toolbar_container);
        fab = (FloatingActionButton) findViewById(R.id.main_fab);
        feedsTabLayout = (FeedsTabLayout) findViewById(R.id.feeds_tab_layout);

        // The feeds tab strip starts shifted 150 pixels down.
        feedsTabLayout.setTranslationY(150);
        fab.setOnClickListener(this::onFabClick);
        // The FAB starts hidden. onTabSelected shows it when page 0 is selected.
        setFabVisible(false);
    }

    void onFabClick(View view) {
        openBecomePopular();
    }

    private void openBecomePopular() {
        BecomePopularActivity.start(this);
        AnalyticsTracker.getInstance().sendEventWithLabel(R.string.popularity_category_ga, R.string.open_popularity_action_ga, getString(R.string.from_format, "MyProfileFragment"));
    }

    private void setupViewPager() {
        pagerAdapter = new MainPagerAdapter(getFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.main_view_pager);
        // A limit of 4 keeps up to four pages on each side of the current one alive, so pages 0 to
        // 3 are not destroyed while switching between them.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);

        slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        slidingTabs.setCustomTabView(R.layout.simple_tab_image);
        slidingTabs.setSelectedIndicatorColors(getResources().getColor(android.R.color.white));

        slidingTabs.setDistributeEvenly(true);
        slidingTabs.setViewPager(viewPager);

        // Sets the title and the FAB for the starting page by hand, because the page listener is
        // attached only below and reacts only to later selections.
        onTabSelected(viewPager.getCurrentItem());

        slidingTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Starts at -1, so the first selection only calls onShow and no page gets onHide.
            private int previousPosition = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selection brings the toolbar back and zeroes every tab listener's scrolled
                // distance, so hiding on the new page starts counting from zero.
                showToolbar();
                onTabSelected(position);
                for (TabScrollListener listener : tabScrollListeners) {
                    listener.setScrolledDistance(0);
                }
                updateTabVisibility(previousPosition, position);
                previousPosition = position;
            }

            // Notifies the newly selected page that it is shown and the previous one that it is hidden
            private void updateTabVisibility(int previousPosition, int currentPosition) {
                // Each page 0 to 3 is cast to TabVisibilityListener, so every fragment the adapter
                // returns there must implement it. For example, moving from page 0 to page 2 calls
                // onShow on page 2 and onHide on page 0.
                for (int i = 0; i <= 3; i++) {
                    TabVisibilityListener listener = (TabVisibilityListener) pagerAdapter.getItem(i);
                    if (i == currentPosition) {
                        listener.onShow();
                    }
                    if (i == previousPosition) {
                        listener.onHide();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Reads the stored counts. Between resumes the broadcast receivers below keep the badges
     * current.
     */
    private void updateBadgeCounts() {
        BalanceStorage balance = BalanceStorage.getInstance();
        slidingTabs.setNewNotificationsCount(balance.getNewNotifications());
        slidingTabs.setNewQuestionCount(balance.getNewQuestions());
    }

    private void onTabSelected(int position) {
        // The FAB belongs to page 0 only.
        if (position == 0) {
            setFabVisible(true);
        } else {
            setFabVisible(false);
        }

        // Positions outside 0 to 3 keep the empty title. Page 2 uses the title of the feeds
        // strip's selected tab, but only if that strip was found.
        String title = "";
        switch (position) {
            case 0:
                title = getResources().getString(R.string.tab_profile_title);
                break;
            case 1:
                title = getResources().getString(R.string.tab_people_title);
                break;
            case 3:
                title = getResources().getString(R.string.tab_questions_title);
                break;
            case 2:
                if (feedsTabLayout != null) {
                    title = feedsTabLayout.getSelectedTabTitle();
                }
                break;
        }
        toolbar.setTitle(title);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.action_settings:
                SettingsActivity.start(this);
                break;
            case R.id.search:
                SearchActivity.start(this);
                break;

            default:
                // Menu items not handled here fall through to the superclass, and its result is
                // returned.
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badges from BalanceStorage each time the screen comes back to the front.
        updateBadgeCounts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
    }

    private void unregisterReceivers() {
        BroadcastManager broadcastManager = BroadcastManager.getInstance();
        broadcastManager.unregister(notificationCountReceiver);
        broadcastManager.unregister(questionCountReceiver);
    }


    @Override
    public void addToolbarScrollListener(MainActivity.ToolbarScrollListener listener) {
        toolbarScrollListeners.add(listener);
    }

    @Override
    public int getCurrentTab() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void attachScrollListener(RecyclerView recyclerView, int position) {
        // Each call makes a listener bound to the given page position. It is kept so tab changes
        // and resetScrollListeners can reset it.
        TabScrollListener scrollListener = new TabScrollListener(position);
        recyclerView.addOnScrollListener(scrollListener);
        tabScrollListeners.add(scrollListener);
    }

    public void setFabVisible(boolean visible) {
        // Both methods delegate to FabAnimationUtils; this one toggles visibility and scaleFab
        // animates scale.
        FabAnimationUtils.animateVisibility(fab, visible);
    }

    public void scaleFab(boolean visible) {
        FabAnimationUtils.animateScale(fab, visible);
    }

    @Override
    public int getToolbarOffset() {
        // Reads the translation of the toolbar view itself, truncated to an int.
        return (int) toolbar.getTranslationY();
    }

    @Override
    public int getHeaderHeight() {
        // Adds the main tab strip height to the toolbar height; for example, 56 + 48 gives 104
        // pixels.
        return ViewUtils.getToolbarHeight(this) + ViewUtils.getMainTabHeight(this);
    }

    @Override
    public void resetScrollListeners() {
        // Resets every listener created by attachScrollListener.
        for (HidingScrollListener tabScrollListener : tabScrollListeners) {
            tabScrollListener.reset();
        }
    }

    @Override
    public void showToolbar() {
        // Slides the container back to its resting position over 140 ms.
        toolbarContainer.animate()
                .translationY(0)
                .setInterpolator(interpolator)
                .setDuration(140)
                .start();
    }

    @Override
    public void showTitle(String title) {
        toolbar.setTitle(title);
    }

    private void hideToolbar() {
        // Slides the container up by toolbarHeight; for example, a 56-pixel toolbar ends at -56.
        toolbarContainer.animate()
                .translationY(-toolbarHeight)
                .setInterpolator(interpolator)
                .setDuration(140)
                .start();
    }

    public FeedsTabLayout getFeedsTabLayout() {
        return feedsTabLayout;
    }

    /**
     * A scroll listener tied to one pager position. It passes toolbarHeight to
     * HidingScrollListener and overrides its scroll, show and hide callbacks.
     */
    private class TabScrollListener extends HidingScrollListener {

        private int position;

        public TabScrollListener(int position) {
            super(toolbarHeight);
            this.position = position;
        }

        @Override
        public void onScrollChanged(RecyclerView scrollable, int scrollY) {
            // Only the visible page's listener moves the container, so an offscreen list scrolling
            // does not shift it; for example, scrollY 30 puts the container at -30. Toolbar
            // listeners still receive every offset.
            if (viewPager.getCurrentItem() == position) {
                toolbarContainer.setTranslationY(-scrollY);
            }

            for (ToolbarScrollListener listener : toolbarScrollListeners) {
                listener.onScrollChanged(scrollY);
            }

        }

        @Override
        public void onShow(RecyclerView scrollable) {
            AppLog.debug("onShow");
            for (MainActivity.ToolbarScrollListener listener : toolbarScrollListeners) {
                // Each toolbar listener animates from the container's current offset to 0,
                // matching showToolbar.
                listener.animateToolbar((int) toolbarContainer.getTranslationY(), 0, interpolator, 140);
            }
            // The listeners read the start offset before showToolbar begins animating the
            // container, so both animations start from the same value.
            showToolbar();
        }

        @Override
        public void onHide(RecyclerView scrollable) {
            for (MainActivity.ToolbarScrollListener listener : toolbarScrollListeners) {
                // Each toolbar listener animates to -toolbarHeight, matching hideToolbar.
                listener.animateToolbar((int) toolbarContainer.getTranslationY(), -toolbarHeight, interpolator, 140);
            }
            hideToolbar();
        }
    }

    private class QuestionCountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Sets the questions badge from the Integer extra of a NEW_QUESTION broadcast.
            slidingTabs.setNewQuestionCount(BroadcastManager.getInstance().<Integer>getExtraValue(intent));
        }
    }

    private class NotificationCountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sets the notifications badge from the Integer extra of a NEW_NOTIFICATION broadcast.
            slidingTabs.setNewNotificationsCount(BroadcastManager.getInstance().<Integer>getExtraValue(intent));
        }
    }

    /**
     * Implemented by the pager pages. updateTabVisibility calls onShow on the newly selected page
     * and onHide on the page just left.
     */
    public interface TabVisibilityListener {
        void onShow();

        void onHide();
    }

    /**
     * Implemented by fragments that mirror the toolbar. They receive every tab scroll offset, plus
     * the start offset, end offset, interpolator and duration of each show or hide animation.
     */
    public interface ToolbarScrollListener {
        void onScrollChanged(int scrollY);

        void animateToolbar(int startPos, int endPos, TimeInterpolator interpolator, int duration);
    }

}
