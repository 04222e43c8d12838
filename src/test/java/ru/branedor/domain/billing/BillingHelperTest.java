/*
 * Exercises BillingHelper against a StandInBillingService bound behind the billing service intent.
 * Each test starts with a helper whose startSetup has already succeeded. Answers reach the test
 * through callbacks that set fields, and await polls the main looper until one appears. Purchases
 * go through launchPurchaseFlow, then the intent sender request Robolectric records, then
 * handleActivityResult.
 */
package ru.branedor.domain.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.android.vending.billing.StandInBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The billing helper against the Play Store stand-in: bind, setup, owned purchases, purchase flow and its result. */
@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {

    private Application app;
    private StandInBillingService playStore;
    private Activity activity;
    private BillingHelper helper;
    /**
     * Set by every callback and cleared before each call, so that await can tell when a new answer
     * has arrived.
     */
    private BillingResult result;
    private Inventory inventory;
    private Purchase purchase;

    /** Puts the Play Store stand-in behind the app's billing service intent. */
    public static StandInBillingService installPlayStore(Application app) {
        StandInBillingService playStore = new StandInBillingService(app);
        ComponentName component = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = component.getPackageName();
        service.serviceInfo.name = component.getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(BillingHelper.serviceIntent(), service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(BillingHelper.serviceIntent(), component, playStore);
        return playStore;
    }

    @Before
    public void bindPlayStore() throws Exception {
        app = RuntimeEnvironment.getApplication();
        playStore = installPlayStore(app);

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new BillingHelper(activity, BillingConfig.config);
        helper.startSetup(r -> result = r);
        await();
        assertTrue(result.isSuccess());
        // Reset so the first await in a test does not return at once on setup's own result.
        result = null;
    }

    @Test
    public void purchaseFlowEndsUnpaid() throws Exception {
        assertTrue(BillingUtils.isAvailable());
        helper.queryInventoryAsync((r, inv) -> { result = r; inventory = inv; });
        await();
        assertTrue(result.isSuccess());
        // The service starts with no owned in-app purchases.
        assertTrue(inventory.getPurchaseIdsByType("inapp").isEmpty());

        // The answer handed back carries response 1, and the listener receives no purchase.
        assertEquals(1, buy("votes_10").getResponse());
        assertNull(purchase);
    }

    @Test
    public void reportedPurchaseIsRefusedByVerification() throws Exception {
        // The reported purchase does not pass the helper's verification. The whole inventory query
        // therefore fails with ERROR_VERIFICATION, and the inventory leaves that product out.
        playStore.reportPurchase("{\"orderId\":\"GPA.1\",\"productId\":\"popular\",\"purchaseToken\":\"t1\","
                + "\"developerPayload\":\"olga\"}", "c2lnbmF0dXJl");
        helper.queryInventoryAsync((r, inv) -> { result = r; inventory = inv; });
        await();
        assertEquals(BillingHelper.ERROR_VERIFICATION, result.getResponse());
        assertNull(inventory.getPurchase("popular"));

        // Buying the same SKU fails verification as well, and no purchase reaches the listener.
        assertEquals(BillingHelper.ERROR_VERIFICATION, buy("popular").getResponse());
        assertNull(purchase);
    }

    /** Starts the purchase flow as the screens do and hands the buy screen's answer back to the helper. */
    private BillingResult buy(String sku) {
        result = null;
        // 10001 is the request code that handleActivityResult must see again. The last argument is
        // the developer payload, the same value as in the reported purchase.
        helper.launchPurchaseFlow(activity, sku, 10001, (r, p) -> { result = r; purchase = p; }, "olga");
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        // StandInBillingService.answer turns the started buy-screen intent into the result that
        // screen returns.
        Instrumentation.ActivityResult answer = StandInBillingService.answer(shadowOf(app).getNextStartedActivity());
        // buy reads result straight after this call with no await, so the listener must already
        // have run inside handleActivityResult.
        assertTrue(helper.handleActivityResult(request.requestCode, answer.getResultCode(), answer.getResultData()));
        return result;
    }

    /** Results come to the main looper, some from the helper's worker threads. */
    private void await() throws InterruptedException {
        // Polls up to 500 rounds of 10 ms, about five seconds, and leaves result null if nothing
        // comes. The sleep gives worker threads time to post to the looper.
        for (int i = 0; i < 500 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (result == null) Thread.sleep(10);
        }
    }
}
