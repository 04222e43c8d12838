/*
 * Shows three vote packages, buys the chosen one through Google Play billing, posts the purchase
 * to the pay server and reports the new balance through BalanceListener. onViewCreated binds the
 * views and starts billing setup. When setup succeeds, an inventory query finds owned purchases,
 * each one is consumed, and each consumed purchase is sent. A fresh purchase takes the same order:
 * purchase, then consume, then send. When Google Play is unavailable, every one of these paths
 * instead resends whatever purchase is stored, and the billing callbacks do nothing once
 * billingHelper has been nulled in onDestroy.
 */
package ru.branedor.presentation.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.branedor.R;
import ru.branedor.domain.AnalyticsTracker;
import ru.branedor.domain.billing.BillingConfig;
import ru.branedor.domain.billing.BillingHelper;
import ru.branedor.domain.billing.BillingResult;
import ru.branedor.domain.billing.BillingUtils;
import ru.branedor.domain.billing.Inventory;
import ru.branedor.domain.billing.Purchase;
import ru.branedor.domain.billing.PurchaseStorage;
import ru.branedor.network.api.pay.PayRestClient;
import ru.branedor.network.api.pay.response.PurchaseResponse;
import ru.branedor.presentation.dialog.SupportDialog;
import ru.branedor.presentation.util.ExpandableTextView;
import ru.branedor.presentation.util.Logger;
import ru.branedor.user.CurrentUserHelper;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Buys vote packages through Google Play billing and posts each purchase to the server. The
 * purchase JSON and signature are stored before every send. They are cleared only after a
 * successful response, or after a bad-request error on a resend, so a failed send can be retried
 * later from storage.
 */
public class GooglePlayBalanceFragment extends SubscriptionFragment{

    /**
     * Created in setupBilling each time the view is created, and null after onDestroy.
     */
    protected BillingHelper billingHelper;
    /**
     * Assigned in initListeners, and each one forwards to a private handler of this fragment. They
     * are passed to billingHelper later: inventoryListener in refreshInventory, consumeListener
     * when consuming, and purchaseListener in startPurchase.
     */
    protected BillingHelper.InventoryListener inventoryListener;
    protected BillingHelper.ConsumeListener consumeListener;
    protected BillingHelper.MainOrderCallback purchaseListener;

    /**
     * Set through setListener. onPurchaseSuccess calls it with no null check, so it must be set
     * before a response for the current user arrives.
     */
    private BalanceListener listener;

    private TextView titleView;
    private ExpandableTextView subtitleView;
    private View countryView;
    private TextView firstButton;
    private TextView secondButton;
    private TextView thirdButton;
    private TextView firstText;
    private TextView secondText;
    private TextView thirdText;

    /**
     * The latest postInAppPurchase subscription. resendPurchase reads it to skip sending while a
     * send is still active, and resendSavedPurchase does not read it.
     */
    private Subscription subscription;

    /**
     * No arguments are set, and all state is built in onViewCreated.
     */
    public static GooglePlayBalanceFragment newInstance() {
        return new GooglePlayBalanceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.balance_fragment_layout, container, false);
    }

    public void setListener(BalanceListener balanceListener) {
        listener = balanceListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // billingHelper is nulled after dispose. The async billing callbacks below check for null
        // so that results arriving after destruction are ignored.
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first, because setupTitle and setupPackages use the bound views.
        bindViews(view);
        setupTitle();
        setupBilling();
        initListeners();
        setupPackages();
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.balance_title);
        subtitleView = (ExpandableTextView) view.findViewById(R.id.balance_subtitle);
        countryView = view.findViewById(R.id.balance_country_select);
        firstButton = (TextView) view.findViewById(R.id.balance_btn_1);
        secondButton = (TextView) view.findViewById(R.id.balance_btn_2);
        thirdButton = (TextView) view.findViewById(R.id.balance_btn_3);
        firstText = (TextView) view.findViewById(R.id.balance_text_1);
        secondText = (TextView) view.findViewById(R.id.balance_text_2);
        thirdText = (TextView) view.findViewById(R.id.balance_text_3);

        // The support button is not kept in a field, and its listener is attached as soon as it is
        // found.
        view.findViewById(R.id.balance_support_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSupport(v);
            }
        });
    }

    private void openSupport(View v) {
        SupportDialog.showDialog(GooglePlayBalanceFragment.this);
    }

    private void setupBilling() {
        // DEFAULT_CONFIG and disabled debug logging are the only options set before setup starts.
        billingHelper = new BillingHelper(getActivity(), BillingConfig.DEFAULT_CONFIG);
        billingHelper.enableDebugLogging(false);
        // The setup result is handled in onSetupFinished.
        billingHelper.startSetup(new BillingHelper.MainStateCallback() {
            @Override
            public void onIabSetupFinished(BillingResult result) {
                onSetupFinished(result);
            }
        });

        // Without Google Play, any stored purchase is resent at once, whatever the setup result
        // turns out to be.
        if (!BillingUtils.isGooglePlayAvailable()) {
            resendSavedPurchase();
        }
    }

    /**
     * Three cases follow. A failure shows a toast. A success with Play available queries the
     * inventory. A success without Play resends the stored purchase, which can be a second resend
     * after the one in setupBilling. The billingHelper null check guards only the success branch.
     */
    private void onSetupFinished(BillingResult result) {
        // On setup failure only a toast is shown, and the inventory is not queried.
        if (!result.isSuccess()) {
            showMessage(R.string.iab_google_play_not_available_toast);
        } else if (billingHelper != null) {
            if (BillingUtils.isGooglePlayAvailable()) {
                refreshInventory();
            } else {
                resendSavedPurchase();
            }
        }
    }

    private void setupTitle() {
        // The country selector is hidden, and the package strings below are always looked up with
        // the "ru" code.
        countryView.setVisibility(View.GONE);
        titleView.setText(R.string.balance_gp_main_title);
        subtitleView.setText(getString(R.string.balance_gp_hint), TextView.BufferType.SPANNABLE);
    }

    /**
     * The three buttons pass the product ids votes_10, votes_30 and votes_65 to startPurchase. For
     * each one, the rates_ string becomes the button label with an icon, and the price_ string
     * fills the matching text view.
     */
    private void setupPackages() {
        setupPackageButton(firstButton, firstText,
                getPackageStringId("balance_google_1_num_", "ru"),
                getPackageStringId("balance_google_1_rates_", "ru"),
                getPackageStringId("balance_google_1_price_", "ru"),
                "votes_10");

        setupPackageButton(secondButton, secondText,
                getPackageStringId("balance_google_2_num_", "ru"),
                getPackageStringId("balance_google_2_rates_", "ru"),
                getPackageStringId("balance_google_2_price_", "ru"),
                "votes_30");

        setupPackageButton(thirdButton, thirdText,
                getPackageStringId("balance_google_3_num_", "ru"),
                getPackageStringId("balance_google_3_rates_", "ru"),
                getPackageStringId("balance_google_3_price_", "ru"),
                "votes_65");
    }

    private int getPackageStringId(String numberBase, String countryCode) {
        // Example: "balance_google_1_num_" with "ru" gives "balance_google_1_num_ru".
        // getIdentifier returns 0 when no such string exists in the package.
        String numberId = String.format(numberBase+"%s", countryCode);
        // The package name is written out rather than read from the context. A missing name yields
        // 0, and passing 0 to getString or setText throws Resources.NotFoundException.
        return getResources().getIdentifier(numberId, "string", "ru.branedor");
    }

    private void setupPackageButton(TextView packageButton, TextView packageText, int numberId, int votesResId, int textResId, final String productId) {
        packageButton.setVisibility(View.VISIBLE);
        packageText.setVisibility(View.VISIBLE);

        // Three leading spaces: the icon span replaces the first one, and the other two separate
        // the icon from the text.
        SpannableString spanString = new SpannableString(String.format("   %s", getActivity().getResources().getString(votesResId)));
        // getActivity is non-null here, because this runs from onViewCreated while the fragment is
        // attached.
        Drawable drawable = android.support.v4.content.ContextCompat.getDrawable(getActivity(), R.drawable.ic_golosssa);
        // ImageSpan draws the drawable at its bounds, so without setBounds the icon would have
        // zero size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // ALIGN_BOTTOM lines up the icon's bottom with the bottom of the text line.
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        // The span covers index 0 only, which is the first of the padding spaces.
        spanString.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        packageButton.setText(spanString);
        packageText.setText(textResId);
        packageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // productId is final so the anonymous listener can capture it, and each button
                // keeps its own id.
                onPackageClick(productId, v);
            }
        });
    }

    private void onPackageClick(String productId, View v) {
        startPurchase(String.valueOf(productId));
    }

    private void initListeners() {
        inventoryListener = new BillingHelper.InventoryListener() {
            @Override
            public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
                onInventoryReceived(result, inventory);
            }
        };

        consumeListener = new BillingHelper.ConsumeListener() {
            @Override
            public void onConsumeResult(Purchase purchase, BillingResult result) {
                onConsumeFinished(purchase, result);
            }
        };

        purchaseListener = new BillingHelper.MainOrderCallback() {
            @Override
            public void onIabPurchaseFinished(BillingResult result, ru.branedor.domain.billing.Purchase info) {
                onPurchaseFinished(result, info);
            }
        };
    }

    /**
     * Called from onSetupFinished and from a purchase failure with response code 7.
     */
    private void refreshInventory() {
        try {
            // queryInventoryAsync may throw IllegalStateException. It is logged and this refresh
            // is dropped.
            billingHelper.queryInventoryAsync(inventoryListener);
        } catch (IllegalStateException e) {
            Log.e("IabHelper", e.getMessage());
        }
    }

    /**
     * This is the path taken whenever Google Play is unavailable: from setupBilling,
     * onSetupFinished, onInventoryReceived, onPurchaseFinished and startPurchase.
     */
    private void resendSavedPurchase() {
        // The stored data is sent with savedPurchase=true, so any failure takes the
        // repeat-purchase error path.
        sendPurchase(PurchaseStorage.getInstance().getPurchaseJson(),
                PurchaseStorage.getInstance().getPurchaseSignature(), true);
    }

    private void onInventoryReceived(BillingResult result, Inventory inventory) {
        if (billingHelper == null) {
            // billingHelper is released in onDestroy
        } else if (result.isFailure()) {
            Log.e("IabHelper", "got inventory fail");
        } else {
            Log.d("IabHelper", "got inventory success.");

            // Owned purchases in the inventory are consumed here. Each successful consume then
            // sends that purchase to the server.
            if (BillingUtils.isGooglePlayAvailable()) {
                BillingUtils.consumePurchases(getActivity(), billingHelper, inventory, consumeListener);
            } else {
                resendSavedPurchase();
            }
        }
    }

    /**
     * Reached through consumeListener, both for a fresh purchase and for owned purchases found in
     * the inventory. A failed consume shows the not-available toast, and nothing is sent.
     */
    private void onConsumeFinished(Purchase purchase, BillingResult result) {
        if (billingHelper == null) {
            // billingHelper is released in onDestroy
        } else if (result.isSuccess()) {
            Log.d("IabHelper", "Consume successful.");
            // Sent with savedPurchase=false, so a server error takes the first-send path and the
            // stored copy stays.
            resendPurchase(purchase);
        } else {
            showMessage(R.string.iab_google_play_not_available_toast);
        }
    }

    /**
     * The Play availability check runs first, so the billingHelper null guard applies only to the
     * Play branch.
     */
    private void onPurchaseFinished(BillingResult result, Purchase purchase) {
        if (BillingUtils.isGooglePlayAvailable()) {
            if (billingHelper == null) {
                // billingHelper is released in onDestroy
            } else if (result.isFailure()) {
                // Code 7 refreshes the inventory, which consumes and resends owned purchases. Code
                // 1 gets no message at all.
                if (result.getResponseCode() == 7) {
                    refreshInventory();
                    showMessage(R.string.iab_purchase_error_because_syncronization_not_ended_toast);
                } else if (result.getResponseCode() != 1) {
                    showMessage(R.string.iab_purchase_error_toast);
                }
            } else {
                Log.d("IabHelper", "Purchase successful.");
                Log.d("IabHelper", "consume start");
                // The purchase is consumed first. It is posted to the server only from
                // onConsumeFinished.
                billingHelper.consumeAsync(purchase, consumeListener);
                showMessage(R.string.iab_syncronizing);
            }
        } else {
            // Without Google Play the stored purchase is resent for any result. Only the message
            // differs.
            resendSavedPurchase();
            if (result.isFailure()) {
                showMessage(R.string.iab_syncronization_not_ended);
            } else {
                showMessage(R.string.iab_syncronizing);
            }
        }
    }

    private void startPurchase(String productId) {
        // The analytics event is sent before any availability check, so it is recorded even when
        // no purchase flow starts.
        trackPurchaseClick(productId);

        // Without Play no purchase flow starts, and the click only resends the stored purchase.
        if (!BillingUtils.isGooglePlayAvailable()) {
            showMessage(R.string.iab_syncronization_not_ended);
            resendSavedPurchase();
        } else {
            try {
                // An IllegalStateException from the billing helper is reported to the user as Play
                // being unavailable.
                billingHelper.launchPurchaseFlow(getActivity(), productId, 10001,
                        purchaseListener, CurrentUserHelper.getCurrentUsername());
            } catch (IllegalStateException e) {
                showMessage(R.string.iab_google_play_not_available_toast);
            }
        }
    }

    /**
     * The product id is used as the event label, so each package is counted separately.
     */
    private void trackPurchaseClick(String productId) {
        AnalyticsTracker.getInstance().sendEventWithLabel(R.string.votes_category_ga,
                R.string.buy_votes_via_google_play_action_ga, productId);
    }

    /**
     * For example, if two consumes finish one after the other, the first starts a send and sets
     * subscription. The second finds that subscription still active and returns, so this call
     * neither sends its data nor writes it to storage.
     */
    private void resendPurchase(Purchase purchase) {
        // Only one send at a time: while a send subscription is still active, this purchase is not
        // sent.
        if (subscription == null || subscription.isUnsubscribed()) {
            sendPurchase(purchase.getJson(), purchase.getSignature(), false);
        }
    }

    /**
     * Storage holds a single purchase, and each call overwrites the previous JSON and signature.
     */
    private void sendPurchase(String purchaseData, String signature, final boolean savedPurchase) {
        Log.d("IabHelper", "purchase saved in storage, start send purchase");
        // Stored before the request, so an interrupted or failed send can be resent later from
        // storage.
        PurchaseStorage.getInstance().setPurchaseJson(purchaseData);
        PurchaseStorage.getInstance().setPurchaseSignature(signature);

        // The returned subscription is kept so that resendPurchase can tell whether a send is
        // still running.
        subscription = subscribeSafely(PayRestClient.getInstance().postInAppPurchase(purchaseData, signature),
                new Action1<PurchaseResponse>() {
                    @Override
                    public void call(PurchaseResponse purchaseResponse) {
                        onPurchaseResponse(purchaseResponse);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onPurchaseError(savedPurchase, throwable);
                    }
                });
    }

    private void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
        onPurchaseSuccess(purchaseResponse);
    }

    /**
     * Forwards to handlePurchaseError with the arguments swapped into that method's order.
     */
    void onPurchaseError(boolean savedPurchase, Throwable e) {
        handlePurchaseError(e, savedPurchase);
    }

    public void onPurchaseSuccess(PurchaseResponse purchaseResponse) {
        Log.e("IabHelper", "purchase sent, clear purchase storage");
        PurchaseStorage.getInstance().clearPurchaseJson();
        PurchaseStorage.getInstance().clearPurchaseSignature();
        // Storage is cleared for every successful response. The balance update and toast apply
        // only when the response names the current user.
        if (BillingUtils.isSameUser(purchaseResponse.getUsername())) {
            listener.onBalanceChanged(purchaseResponse.getBalance());
            showMessage(R.string.iab_purchase_succes);
        }
    }

    /**
     * For a first send, any error shows the not-sent toast and keeps the data. For a resend, a bad
     * request clears the data and shows the error toast, and any other error only writes the log
     * line above with no toast.
     */
    public void handlePurchaseError(Throwable e, boolean savedPurchase) {
        Log.e("IabHelper", "purchaseFailed, ", e);
        // A first-send error keeps the stored purchase for a later resend. A stored purchase is
        // dropped only on a bad-request error during a resend, and other resend errors keep it.
        if (!savedPurchase) {
            handleFirstPurchaseError(e);
        } else if (BillingUtils.isBadRequestError(e)) {
            handleRepeatPurchaseError(e);
        }
    }

    private void handleFirstPurchaseError(Throwable e) {
        // Wrapping the error in IllegalStateException keeps the original as the cause of the
        // logged throwable.
        Logger.logThrowable(new IllegalStateException(e));
        showMessage(R.string.iab_purchase_not_sent);
    }

    private void handleRepeatPurchaseError(Throwable e) {
        Logger.logNonNull("purchaseFailed 400 error");
        Logger.logThrowable(new IllegalStateException(e));
        Log.e("IabHelper", "bad iab request, remove purchase from memory");
        PurchaseStorage.getInstance().clearPurchaseJson();
        PurchaseStorage.getInstance().clearPurchaseSignature();
        showMessage(R.string.iab_purchase_error_toast);
    }

    /**
     * Returns null before onViewCreated has run and after onDestroy.
     */
    public BillingHelper getBillingHelper() {
        return billingHelper;
    }

    /**
     * Receives purchaseResponse.getBalance() after a successful send whose username matches the
     * current user.
     */
    public interface BalanceListener {
        void onBalanceChanged(int balanceChanged);
    }
}
