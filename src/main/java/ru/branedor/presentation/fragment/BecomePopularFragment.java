/*
 * Drives a screen with three ways to become popular: paying from the in-app balance after a
 * confirm dialog, sending an SMS, or buying the "popular" item through Google Play billing. The
 * billing path runs setup, then an inventory query or a purchase, then consume, then posts the
 * purchase JSON and signature to the server. That pair is kept in PurchaseStorage until the server
 * accepts it, or rejects it as a bad request, so that it can be resent later. Several billing
 * callbacks check billingHelper for null, so their work stops once onDestroy has cleared it.
 */
package ru.branedor.presentation.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;

import retrofit.RetrofitError;

import ru.branedor.R;
import ru.branedor.domain.AnalyticsTracker;
import ru.branedor.domain.storage.BalanceStorage;
import ru.branedor.domain.storage.UserStorage;
import ru.branedor.domain.billing.BillingConfig;
import ru.branedor.domain.billing.BillingHelper;
import ru.branedor.domain.billing.BillingResult;
import ru.branedor.domain.billing.BillingUtils;
import ru.branedor.domain.billing.Inventory;
import ru.branedor.domain.billing.Purchase;
import ru.branedor.domain.billing.PurchaseStorage;
import ru.branedor.network.api.pay.PayRestClient;
import ru.branedor.network.api.pay.response.BalanceResponse;
import ru.branedor.network.api.pay.response.MethodsBecomePopularResponse;
import ru.branedor.network.api.pay.response.PurchaseResponse;
import ru.branedor.presentation.activity.BalanceActivity;
import ru.branedor.presentation.dialog.ConfirmDialog;
import ru.branedor.presentation.dialog.MessageDialog;
import ru.branedor.presentation.error.ToastErrorHandler;
import ru.branedor.presentation.util.ExpandableHeightGridView;
import ru.branedor.presentation.util.ExpandableTextView;
import ru.branedor.presentation.util.Logger;
import ru.branedor.presentation.util.MessageUtils;
import ru.branedor.presentation.util.ToolbarUtils;
import ru.branedor.presentation.widget.SquareImageView;
import ru.branedor.user.CurrentUserHelper;

import app.log.AppLog;

import rx.Subscription;

/**
 * Implements ConfirmListener so that the balance-payment dialog opened by showPurchaseConfirmation
 * reports back to onConfirmResult.
 */
public class BecomePopularFragment extends SubscriptionFragment implements ConfirmDialog.ConfirmListener {

    private Toolbar toolbar;
    private LinearLayout progressView;
    private TextView voicesButton;
    private TextView googlePlayButton;
    private TextView smsButton;
    private View emptyView;
    private TextView titleText;
    private TextView voicesAboutText;
    private ExpandableTextView smsAboutText;
    private TextView googlePlayAboutText;
    /**
     * Created in setupBilling and set to null in onDestroy after dispose; callbacks treat null as
     * the fragment being gone.
     */
    protected BillingHelper billingHelper;
    /**
     * All three listeners are built once in initPayHelpers and wrap this fragment. skuHelper
     * receives inventory results, inventoryListener receives consume results and
     * purchaseFinishedListener receives purchase results.
     */
    protected BillingHelper.InventoryListener skuHelper;
    protected BillingHelper.ConsumeListener inventoryListener;
    protected BillingHelper.MainOrderCallback purchaseFinishedListener;
    /**
     * The latest purchase-verification request; consumePurchase checks it so that it never posts
     * while a request is still running.
     */
    private Subscription subscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.become_popular_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first because setupToolbar and the response handlers use the fields
        // it fills. setupBilling creates billingHelper before initPayHelpers builds the listeners
        // that queryPurchases and startPurchaseFlow hand to it.
        bindViews(view);
        setupToolbar();
        setupBilling();
        initPayHelpers();
        loadPopularMethods();
    }

    @Override
    public void onDestroy() {
        // super.onDestroy cancels every subscription made through subscribe, so pending server
        // replies are dropped.
        super.onDestroy();
        // The helper is disposed only if its setup has finished. Setting the field to null makes
        // later billing callbacks that check it return without doing any work.
        if (billingHelper != null && billingHelper.isSetupDone()) {
            billingHelper.dispose();
            billingHelper = null;
        }
    }

    private void bindViews(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        setupGrid(view);
        progressView = (LinearLayout) view.findViewById(R.id.progress);
        emptyView = view.findViewById(R.id.empty_view);
        // Stays hidden until showMethodsError reports that the method descriptions failed to load.
        emptyView.setVisibility(View.GONE);

        titleText = (TextView) view.findViewById(R.id.title_lenta);
        voicesButton = (TextView) view.findViewById(R.id.enter_for_voices_button);
        googlePlayButton = (TextView) view.findViewById(R.id.enter_google_play_button);
        smsButton = (TextView) view.findViewById(R.id.enter_sms_button);
        voicesAboutText = (TextView) view.findViewById(R.id.about_enter_for_voices);
        smsAboutText = (ExpandableTextView) view.findViewById(R.id.about_enter_sms);
        googlePlayAboutText = (TextView) view.findViewById(R.id.about_enter_google_play);
        TextView infoForRusView = (TextView) view.findViewById(R.id.info_for_rus);
        TextView infoForUkView = (TextView) view.findViewById(R.id.info_for_uk);

        // Each click listener is a small class that forwards to the matching package-private
        // on...Clicked method below.
        infoForRusView.setOnClickListener(RusInfoClickListener.create(this));

        infoForUkView.setOnClickListener(UaInfoClickListener.create(this));

        voicesButton.setOnClickListener(VoicesClickListener.create(this));

        smsButton.setOnClickListener(SmsClickListener.create(this));

        googlePlayButton.setOnClickListener(GooglePlayClickListener.create(this));
    }

    final void onRusInfoClicked(final View v) {
        String title = getActivity().getString(R.string.info_for_rus_title);
        String message = getActivity().getString(R.string.info_for_rus_message);
        MessageDialog.newInstance(title, message, true).show(getActivity().getFragmentManager()
                .beginTransaction(), MessageDialog.class.getSimpleName());
    }

    final void onUaInfoClicked(final View v) {
        String title = getActivity().getString(R.string.info_for_ua_title);
        String message = getActivity().getString(R.string.info_for_ua_message);
        MessageDialog.newInstance(title, message, false).show(getActivity().getFragmentManager()
                .beginTransaction(), MessageDialog.class.getSimpleName());
    }

    final void onVoicesClicked(final View v) {
        // Paying from the balance needs confirmation first; the request itself is sent in
        // onConfirmResult.
        showPurchaseConfirmation();
    }

    final void onSmsClicked(final View v) {
        sendSms();
    }

    final void onGooglePlayClicked(final View v) {
        startPurchaseFlow();
    }

    private void loadPopularMethods() {
        // subscribeSafely adds a default ToastErrorHandler, which handles any error before
        // ErrorRelay is called. A successful reply reaches showPopularMethods through
        // PopularMethodsAction.
        subscribeSafely(PayRestClient.getInstance().getMethodsBecomePopular(),
                PopularMethodsAction.create(this),
                ErrorRelay.create(this));
    }

    public void showPopularMethods(MethodsBecomePopularResponse methodsBecomePopularResponse) {
        // Every text arrives from the server as HTML. The Google Play button and its text keep
        // their layout values. The progress view is hidden here on success and in showMethodsError
        // on failure.
        titleText.setText(Html.fromHtml(methodsBecomePopularResponse.getAbout().getAbout()));
        voicesAboutText.setText(
                Html.fromHtml(methodsBecomePopularResponse.getFromBalance().getAbout()),
                TextView.BufferType.SPANNABLE);
        smsAboutText.setText(
                Html.fromHtml(methodsBecomePopularResponse.getSmsAbout().getAbout()),
                TextView.BufferType.SPANNABLE);
        voicesButton.setText(methodsBecomePopularResponse.getFromBalance().getTitle());
        smsButton.setText(methodsBecomePopularResponse.getSmsAbout().getTitle());
        progressView.setVisibility(View.GONE);
    }

    void showMethodsError(Throwable throwable) {
        progressView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void initPayHelpers() {
        skuHelper = InventoryLoadedCallback.create(this);
        inventoryListener = ConsumeFinishedCallback.create(this);
        purchaseFinishedListener = PurchaseFinishedCallback.create(this);
    }

    void onInventoryLoaded(BillingResult result, Inventory inv) {
        // Returns if onDestroy has already disposed the helper.
        if (billingHelper == null) return;

        // A failed query is only logged. A successful one is handed to BillingUtils with the
        // consume listener when billing is available; otherwise any purchase kept in
        // PurchaseStorage is resent.
        if (result.isFailure()) {
            AppLog.error("got inventory fail");
        } else {
            AppLog.debug("IabHelper", "got inventory success.");
            if (BillingUtils.isBillingAvailable()) {
                BillingUtils.handleInventory(getActivity(), billingHelper, inv, inventoryListener);
            } else {
                sendStoredPurchase();
            }
        }
    }

    void onPurchaseFinished(final BillingResult result, final Purchase purchase) {
        // When billing is available, each failure is handled by its code: code 7 queries the
        // inventory again and shows the synchronization-not-ended message, code 1 shows nothing,
        // and any other code shows the generic error. When billing is unavailable, the stored
        // purchase is resent whatever the result.
        if (BillingUtils.isBillingAvailable()) {
            if (billingHelper == null) return;

            if (result.isFailure()) {
                if (result.getResponse() == 7) {
                    queryPurchases();
                    showMessage(R.string.iab_purchase_error_because_syncronization_not_ended_toast);
                } else if (result.getResponse() != 1) {
                    showMessage(R.string.iab_purchase_error_toast);
                }
            } else {
                AppLog.debug("IabHelper", "Purchase successful.");
                AppLog.debug("IabHelper", "consume start");
                // The purchase is consumed first; the server hears about it only after
                // onConsumeFinished reports success.
                billingHelper.consume(purchase, inventoryListener);
                showMessage(R.string.iab_syncronizing);
            }
        } else {
            sendStoredPurchase();
            if (result.isFailure()) {
                showMessage(R.string.iab_syncronization_not_ended);
            } else {
                showMessage(R.string.iab_syncronizing);
            }
        }
    }

    void onConsumeFinished(final Purchase purchase, final BillingResult result) {
        if (billingHelper == null) return;
        // Only a successful consume leads to the server post; a failed one just shows the Google
        // Play not available message.
        if (result.isSuccess()) {
            consumePurchase(purchase);
            AppLog.debug("IabHelper", "Consume successful.");
        } else {
            showMessage(R.string.iab_google_play_not_available_toast);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // With no helper the result is not passed on; otherwise the helper decides whether the
        // result belongs to its purchase flow.
        if (billingHelper == null) return;
        // Pass on the activity result to the helper for handling
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            AppLog.debug("onActivityResult handled by IABUtil.");
        }
    }

    private void setupBilling() {
        // The outcome of setup arrives in onSetupFinished through SetupFinishedCallback. When
        // billing is already reported unavailable, the stored purchase is resent at once without
        // waiting for it.
        billingHelper = new BillingHelper(getActivity(), BillingConfig.config);
        billingHelper.setDebugLogging(false);
        billingHelper.startSetup(SetupFinishedCallback.create(this));
        if (!BillingUtils.isBillingAvailable()) {
            sendStoredPurchase();
        }
    }

    void onSetupFinished(BillingResult result) {
        // A failed setup only shows a message. A successful one queries the inventory when billing
        // is available, or resends the stored purchase when it is not.
        if (!result.isSuccess()) {
            MessageUtils.showMessage(getActivity(), R.string.iab_google_play_not_available_toast);
        } else {
            if (billingHelper == null) return;
            if (BillingUtils.isBillingAvailable()) {
                queryPurchases();
            } else {
                sendStoredPurchase();
            }
        }
    }

    private void queryPurchases() {
        // An IllegalStateException from the helper is logged rather than allowed to escape.
        try {
            billingHelper.queryInventoryAsync(skuHelper);
        } catch (IllegalStateException e) {
            AppLog.error("IabHelper", e.getMessage());
        }
    }

    private void sendStoredPurchase() {
        // Resends whatever JSON and signature PurchaseStorage holds, with shouldNotify set to
        // true, so that a failure takes the bad-request branch in onPurchaseFailed.
        sendPurchase(PurchaseStorage.getInstance().getPurchaseJson(),
                PurchaseStorage.getInstance().getPurchaseSignature(), true);
    }

    private void startPurchaseFlow() {
        // Without billing no purchase is launched: the user sees the synchronization message and
        // the stored purchase is resent.
        if (!BillingUtils.isBillingAvailable()) {
            showMessage(R.string.iab_syncronization_not_ended);
            sendStoredPurchase();
        } else {
            try {
                // Buys the item "popular" with request code 10001, passing the current username as
                // the last argument; the result arrives through purchaseFinishedListener.
                billingHelper.launchPurchaseFlow(getActivity(),
                        "popular",
                        10001,
                        purchaseFinishedListener,
                        CurrentUserHelper.getCurrentUsername()
                );
            } catch (IllegalStateException e) {
                // An IllegalStateException from the helper is shown to the user as Google Play
                // being unavailable.
                showMessage(R.string.iab_google_play_not_available_toast);
            }
        }
    }

    private void consumePurchase(final Purchase purchase) {
        // Posts only when no verification request is pending, so a second consume result cannot
        // send the same purchase while the first post is still running.
        if (subscription == null || subscription.isUnsubscribed()) {
            sendPurchase(purchase.getJson(), purchase.getSignature(), false);
        }
    }

    private void sendPurchase(final String json, final String signature, final boolean shouldNotify) {
        // сохраняем покупку
        PurchaseStorage.getInstance().setPurchaseJson(json);
        // Saving before the request means a failed or interrupted post can be retried later
        // through sendStoredPurchase.
        PurchaseStorage.getInstance().setPurchaseSignature(signature);
        // запрос на сервер для проверки покупки
        subscription = subscribe(PayRestClient.getInstance().postInAppPurchase(json, signature),
                PurchaseSuccessAction.create(this, shouldNotify),
                PurchaseErrorAction.create(this, shouldNotify),
                new NetworkErrorSubscriber()
        );
    }

    /**
     * These two bridge the Rx actions to the public handlers, which take their arguments in the
     * opposite order.
     */
    void handlePurchaseResponse(boolean shouldNotify, PurchaseResponse purchaseResponse) {
        onPurchaseVerified(purchaseResponse, shouldNotify);
    }

    void handlePurchaseError(boolean shouldNotify, Throwable throwable) {
        onPurchaseFailed(throwable, shouldNotify);
    }

    public void onPurchaseVerified(final PurchaseResponse response, final boolean shouldNotify) {
        // Any reply that arrives counts as accepted: the event is tracked and the stored pair is
        // cleared. The two success messages, however, appear only when BillingUtils.checkUsername
        // accepts the username in the reply.
        trackEvent(R.string.popular_via_google_play_action_ga);
        // стираем покупку из хранилища
        PurchaseStorage.getInstance().clearPurchaseJson();
        PurchaseStorage.getInstance().clearPurchaseSignature();
        if (BillingUtils.checkUsername(response.getUsername())) {
            showMessage(R.string.iab_purchase_succes);
            showMessage(R.string.popular_bought_successfull);
        }
    }

    private void trackEvent(int actionId) {
        AnalyticsTracker.getInstance().sendEvent(R.string.popularity_category_ga, actionId);
    }

    public void onPurchaseFailed(final Throwable throwable, final boolean shouldNotify) {
        // A failed fresh purchase (shouldNotify false) keeps its stored pair for a later resend,
        // shows the not-sent message and logs the cause. A failed resend clears the pair only when
        // BillingUtils.isBadRequest matches, so any other error leaves it for the next attempt.
        if (!shouldNotify) {
            showMessage(R.string.iab_purchase_not_sent);
            Logger.logThrowable(new IllegalStateException(throwable));
            return;
        }
        if (BillingUtils.isBadRequest(throwable)) {
            Logger.logNonNull("purchaseFailed 400 error");
            Logger.logThrowable(new IllegalStateException(throwable));
            Log.d("IabHelper", "bad iab request, remove purchase from memory");
            PurchaseStorage.getInstance().clearPurchaseJson();
            PurchaseStorage.getInstance().clearPurchaseSignature();
            showMessage(R.string.iab_purchase_error_toast);
        }
    }

    private void setupGrid(View view) {
        ExpandableHeightGridView gridView = (ExpandableHeightGridView) view.findViewById(R.id.popular_grid_view);
        gridView.setExpanded(true);
        gridView.setAdapter(new PeopleImageAdapter(getActivity()));
    }

    protected void showPurchaseConfirmation() {
        final String title = getString(R.string.popular_confirmation_title);
        final String message = getString(R.string.popular_confirmation_message);
        // This fragment is the listener, so the user's answer arrives in onConfirmResult.
        ConfirmDialog.showDialog(this, title, message, null);
    }

    protected void sendSms() {
        // For example, a number 1234 gives the URI sms:1234. The body is popular_sms_text with its
        // format placeholder replaced by the current username.
        Uri uri = Uri.parse("sms:" + getString(R.string.popular_sms_number));
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
        final String messageBody = String.format(getString(R.string.popular_sms_text),
                CurrentUserHelper.getCurrentUsername());
        sendIntent.putExtra("sms_body", messageBody);
        List<ResolveInfo> resolveInfos = getActivity().getPackageManager()
                .queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // Starting the intent only when some activity resolves it avoids ActivityNotFoundException
        // on devices with nothing to handle it. The event is tracked only in that case.
        if (resolveInfos.size() > 0) {
            trackEvent(R.string.popular_via_sms_action_ga);
            startActivity(sendIntent);
        } else {
            showMessage(R.string.popular_sms_error_text);
        }
    }

    private void setupToolbar() {
        // The balance shown starts from BalanceStorage and is updated by showBalance after a
        // balance payment.
        ToolbarUtils.setupToolbarWithTitle(toolbar,
                getString(R.string.become_popular_button),
                BackClickListener.create(this),
                BalanceClickListener.create(this),
                BalanceStorage.getInstance().getBalance()
        );
    }

    final void onBackClicked(final View v) {
        getActivity().onBackPressed();
    }

    final void onBalanceClicked(final View v) {
        openBalance();
    }

    private void openBalance() {
        BalanceActivity.start(getActivity());
    }

    // ConfirmListener
    @Override
    public void onConfirmResult(boolean confirmed, Serializable data) {
        // Only a confirmed dialog sends the request. Connection errors show a message via
        // NetworkErrorSubscriber before ErrorAction runs, and a reply goes to showBalance.
        if (confirmed) {
            subscribe(PayRestClient.getInstance().placeSmsLive(),
                    BalanceResponseAction.create(this),
                    ErrorAction.create(this),
                    new NetworkErrorSubscriber());
        }
    }

    public void showBalance(BalanceResponse balanceResponse) {
        // Reached only for a successful placeSmsLive reply; the toolbar takes the new balance from
        // that reply.
        trackEvent(R.string.popular_via_votes_action_ga);
        ToolbarUtils.setBalance(toolbar, balanceResponse.getBalance());
        showMessage(R.string.popular_bought_successfull);
    }

    /**
     * Error handler for purchase posts and balance payments. Only connection errors are overridden
     * here, so other errors keep ToastErrorHandler's handling.
     */
    public class NetworkErrorSubscriber extends ToastErrorHandler {

        @Override
        protected void handleNetworkError(View view, RetrofitError error) {
            BecomePopularFragment.this.showMessage(R.string.err_connection_msg);
        }

    }

    public class PeopleImageAdapter extends BaseAdapter {

        private Context context;
        /**
         * Fifteen drawables, one per grid cell. The entry at index 7 is never drawn because that
         * cell shows the user's photo instead.
         */
        public Integer[] imageIds = {
                R.drawable.people_7, R.drawable.people_8, R.drawable.people_9,
                R.drawable.people_10, R.drawable.people_11, R.drawable.people_6,
                R.drawable.people_12, R.drawable.people_13, R.drawable.people_13,
                R.drawable.people_14, R.drawable.people_1, R.drawable.people_2,
                R.drawable.people_3, R.drawable.people_4, R.drawable.people_5
        };

        public PeopleImageAdapter(Context c) {
            this.context = c;
        }

        @Override
        public int getCount() {
            return imageIds.length;
        }

        @Override
        public Object getItem(int position) {
            return imageIds[position];
        }

        @Override
        public long getItemId(int position) {
            // The list is fixed, so each position serves as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SquareImageView imageView;
            // A recycled view is reused as it is. A new one fills its cell and crops its image to
            // fit.
            if (convertView == null) {
                imageView = new SquareImageView(context);
                imageView.setLayoutParams(
                        new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                imageView = (SquareImageView) convertView;
            }
            // 7 position is user photo
            if (position == 7) {
                // The big user photo is loaded with avatar_no shown until it arrives (or when it is empty); getUser()
                // must not return null here.
                Picasso.with(getActivity())
                        .load(TextUtils.isEmpty(UserStorage.getInstance().getUser().getPhotoBig()) ? null
                                : UserStorage.getInstance().getUser().getPhotoBig())
                        .placeholder(ContextCompat.getDrawable(BecomePopularFragment.this.getActivity(),
                                R.drawable.avatar_no))
                        .into(imageView);
            } else {
                // Other cells draw their image at alpha 110 of 255, about 43% opaque, over a black
                // background, so the picture appears darkened.
                imageView.setBackgroundColor(Color.parseColor("#000000"));
                imageView.setImageResource(imageIds[position]);
                imageView.setImageAlpha(110);
            }
            return imageView;
        }

    }

    public void logError(Throwable throwable) {
        AppLog.error(BecomePopularFragment.class.getSimpleName(), throwable);
    }

    public BillingHelper getBillingHelper() {
        return billingHelper;
    }
}
