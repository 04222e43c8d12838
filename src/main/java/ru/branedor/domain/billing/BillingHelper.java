/*
 * Wraps the remote billing interface in a small state machine. startSetup binds and sets
 * setupDone, after which queries, purchase flows and consumes may run, and dispose unbinds and
 * resets that state. Queries and consumes call the service on new threads against a copy of the
 * binder, then post results back through a main-looper Handler. A purchase flow keeps its request
 * code and listener until handleActivityResult receives the matching result, so only one flow can
 * be pending at a time. Calling an operation before setup succeeds throws IllegalStateException.
 */
package ru.branedor.domain.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

import app.log.AppLog;

/**
 * In-app billing through the Play Store's billing service (API 3): binds to it, queries the owned
 * purchases, runs the purchase flow and consumes. Every purchase must pass IabVerifier under the
 * public key given to the constructor; one that does not is refused. Listeners hear results on the
 * main thread.
 */
public class BillingHelper {
    /**
     * Passed as the API version to every service call, including the support check during setup.
     */
    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";

    // Response codes of the billing service, then the helper's own.
    static final int RESPONSE_OK = 0;
    static final int RESPONSE_USER_CANCELED = 1;
    static final int RESPONSE_BILLING_UNAVAILABLE = 3;
    static final int ERROR_REMOTE = -1001;
    static final int ERROR_BAD_RESPONSE = -1002;
    static final int ERROR_VERIFICATION = -1003;
    static final int ERROR_SEND_INTENT = -1004;

    public interface MainStateCallback {
        void onIabSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface MainOrderCallback {
        void onIabPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface ConsumeListener {
        void onConsumeResult(Purchase purchase, BillingResult result);
    }

    private final Context context;
    private final String publicKey;
    /**
     * Posts worker-thread results to the main looper, so listeners may touch views directly.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    private boolean setupDone;
    /**
     * Set on connection and cleared on disconnect or dispose. The worker threads copy it before
     * they start, so a later reset does not change the binder they use.
     */
    private IInAppBillingService service;
    private ServiceConnection connection;
    /**
     * Request code and listener of the pending purchase flow. A null listener means no flow is
     * waiting, and handleActivityResult then ignores every result.
     */
    private int purchaseRequestCode;
    private MainOrderCallback purchaseListener;

    public BillingHelper(Context context, String publicKey) {
        // Keeps the application context so that binding and unbinding use the same context,
        // whichever activity created the helper.
        this.context = context.getApplicationContext();
        this.publicKey = publicKey;
    }

    /**
     * The intent that reaches the Play Store's billing service.
     */
    static Intent serviceIntent() {
        // Current Android requires an explicit intent for bindService, hence the setPackage call.
        // BillingUtils.isAvailable resolves this same intent to test for the service.
        return new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    /**
     * Same effect as enableDebugLogging.
     */
    public void setDebugLogging(boolean enable) {
        enableDebugLogging(enable);
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    /**
     * Binds to the billing service. The listener hears whether in-app billing can be used: at once
     * when the service is missing, otherwise once it is connected.
     */
    public void startSetup(final MainStateCallback listener) {
        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Service connection callbacks run on the main thread, so setupDone and service
                // are written there.
                service = IInAppBillingService.Stub.asInterface(binder);
                int response;
                try {
                    // Asks whether in-app items are supported for this package. A RemoteException
                    // maps to ERROR_REMOTE (-1001), and any code other than 0 leaves setupDone
                    // false.
                    response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = ERROR_REMOTE;
                }
                setupDone = response == RESPONSE_OK;
                finishSetup(listener, new BillingResult(response, setupDone ? "Setup successful." : "Billing v3 not supported."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        // Setup fails at once with code 3 when no service resolves the intent or bindService
        // returns false. The connection is remembered only when binding succeeded, and dispose
        // relies on that to decide whether to unbind.
        if (BillingUtils.isAvailable() && context.bindService(serviceIntent(), serviceConnection, Context.BIND_AUTO_CREATE)) {
            connection = serviceConnection;
        } else {
            finishSetup(listener, new BillingResult(RESPONSE_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    private void finishSetup(MainStateCallback listener, BillingResult result) {
        logDebug("Setup finished. " + result);
        listener.onIabSetupFinished(result);
    }

    public void dispose() {
        // Clearing setupDone makes every later operation throw until startSetup runs again.
        // Clearing purchaseListener makes handleActivityResult return false for a flow that was
        // still open.
        setupDone = false;
        if (connection != null) {
            context.unbindService(connection);
        }
        connection = null;
        service = null;
        purchaseListener = null;
    }

    /**
     * Queries the owned in-app purchases on a worker thread. Purchases that fail verification are
     * left out, and the result then says so.
     */
    public void queryInventoryAsync(final InventoryListener listener) {
        checkSetupDone("queryInventory");
        // Copied so the thread keeps using this binder even if dispose clears the field in the
        // meantime.
        final IInAppBillingService billing = service;
        new Thread(() -> {
            Inventory inventory = new Inventory();
            BillingResult result;
            try {
                // A RemoteException or JSONException ends the query. Purchases already added from
                // earlier pages stay in the inventory handed to the listener.
                result = queryPurchases(billing, inventory);
            } catch (RemoteException e) {
                result = new BillingResult(ERROR_REMOTE, "Remote exception while refreshing inventory.");
            } catch (JSONException e) {
                result = new BillingResult(ERROR_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
            }
            final BillingResult queryResult = result;
            logDebug("Inventory query finished. " + queryResult);
            mainHandler.post(() -> listener.onQueryInventoryFinished(queryResult, inventory));
        }).start();
    }

    /**
     * Pages through owned items: each call returns a batch and a continuation token, and the loop
     * repeats with that token until none comes back. A purchase that fails verification is left
     * out but does not stop the loop. The final result is then ERROR_VERIFICATION (-1003), while
     * the inventory still holds the verified purchases.
     */
    private BillingResult queryPurchases(IInAppBillingService billing, Inventory inventory) throws RemoteException, JSONException {
        boolean verificationFailed = false;
        String continuationToken = null;
        do {
            Bundle owned = billing.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
            // A non-zero code returns at once and keeps what earlier pages added.
            int response = owned.getInt(RESPONSE_CODE);
            if (response != RESPONSE_OK) {
                return new BillingResult(response, "Error refreshing inventory (querying owned items).");
            }
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The two lists are paired by index: the signature at position i belongs to the
            // purchase data at position i.
            for (int i = 0; i < data.size(); i++) {
                if (IabVerifier.verifyPurchase(publicKey, data.get(i), signatures.get(i))) {
                    inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i)));
                } else {
                    verificationFailed = true;
                }
            }
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (continuationToken != null);
        return verificationFailed
                ? new BillingResult(ERROR_VERIFICATION, "Owned purchase failed signature verification.")
                : new BillingResult(RESPONSE_OK, "Inventory refresh successful.");
    }

    /**
     * Starts the Play Store's buy screen for the SKU from the activity; its result must come back
     * through handleActivityResult with the same request code. extraData travels with the purchase
     * as its developer payload.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, MainOrderCallback listener, String extraData) {
        // Throws before contacting the service when setup is not done.
        checkSetupDone("launchPurchaseFlow");
        try {
            Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buy.getInt(RESPONSE_CODE);
            // A refused buy intent, such as code 7 for an item already owned, is reported at once
            // and no screen opens.
            if (response != RESPONSE_OK) {
                listener.onIabPurchaseFinished(new BillingResult(response, "Unable to buy item " + sku), null);
                return;
            }
            PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
            // Stored before the screen starts, so the returning result can be matched. A second
            // flow started before then replaces the first flow's code and listener.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Cleared so that a later activity result with the same code is not taken for this
            // failed flow.
            purchaseListener = null;
            listener.onIabPurchaseFinished(new BillingResult(ERROR_SEND_INTENT, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new BillingResult(ERROR_REMOTE, "Remote exception while starting purchase flow."), null);
        }
    }

    /**
     * Hands the buy screen's result to the purchase listener. Returns false when the result is not
     * the one of the running purchase flow. A purchase is passed on only when it verifies.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with another request code, or one arriving after dispose, returns false so the
        // caller can handle it another way.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        MainOrderCallback listener = purchaseListener;
        // Cleared before the listener runs, so each flow is answered once, even if the listener
        // starts another purchase.
        purchaseListener = null;
        // Missing data counts as a cancel (1), and data without a response code counts as 0.
        int response = data == null ? RESPONSE_USER_CANCELED : data.getIntExtra(RESPONSE_CODE, RESPONSE_OK);
        if (resultCode != Activity.RESULT_OK || response != RESPONSE_OK) {
            // A screen that was not RESULT_OK but reported 0 is turned into 1, so it never looks
            // like success. For example, RESULT_CANCELED with code 0 gives 1, and RESULT_OK with
            // code 7 gives 7.
            BillingResult result = new BillingResult(response == RESPONSE_OK ? RESPONSE_USER_CANCELED : response, "Purchase not completed.");
            logDebug("Purchase finished. " + result);
            listener.onIabPurchaseFinished(result, null);
            return true;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // Unverified data never reaches the listener as a Purchase; the listener gets
        // ERROR_VERIFICATION and null.
        if (!IabVerifier.verifyPurchase(publicKey, purchaseData, signature)) {
            listener.onIabPurchaseFinished(new BillingResult(ERROR_VERIFICATION, "Signature verification failed."), null);
            return true;
        }
        try {
            // Parsing can still fail after verification if the signed text is not a JSON object,
            // and that becomes ERROR_BAD_RESPONSE.
            Purchase purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, signature);
            listener.onIabPurchaseFinished(new BillingResult(RESPONSE_OK, "Success."), purchase);
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new BillingResult(ERROR_BAD_RESPONSE, "Failed to parse purchase data."), null);
        }
        return true;
    }

    /**
     * Consumes the purchase on a worker thread, so that it can be bought again.
     */
    public void consumeAsync(final Purchase purchase, final ConsumeListener listener) {
        // Throws on the calling thread before any work starts when setup is not done.
        checkSetupDone("consume");
        final IInAppBillingService billing = service;
        new Thread(() -> {
            BillingResult result;
            try {
                // The purchase token identifies what to consume. The service's code is passed
                // through unchanged, and only the message tells success from failure.
                int response = billing.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
                result = new BillingResult(response, (response == RESPONSE_OK ? "Consumed " : "Error consuming ") + purchase.getSku());
            } catch (RemoteException e) {
                result = new BillingResult(ERROR_REMOTE, "Remote exception while consuming " + purchase.getSku());
            }
            final BillingResult consumeResult = result;
            logDebug("Consume finished. " + consumeResult);
            // The listener gets the same Purchase object together with the result, on the main
            // thread.
            mainHandler.post(() -> listener.onConsumeResult(purchase, consumeResult));
        }).start();
    }

    /**
     * Same as consumeAsync, so it also runs on a worker thread.
     */
    public void consume(Purchase purchase, ConsumeListener listener) {
        consumeAsync(purchase, listener);
    }

    /**
     * Guards every operation that needs a connected service, and the exception names that
     * operation.
     */
    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("Billing helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * Nothing is logged unless debug logging was switched on, and messages go under the tag
     * IabHelper.
     */
    private void logDebug(String message) {
        if (debugLogging) {
            AppLog.debug("IabHelper", message);
        }
    }
}
