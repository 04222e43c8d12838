/*
 * startMainWith stores a purchase JSON and signature in PurchaseStorage, starts MainActivity and
 * waits for the stored JSON to become empty, which is how the resend outcome is observed. The
 * first test then checks that both stored fields are cleared and the balance is unchanged. The
 * second installs the Play Store through BillingHelperTest and checks that no purchase error text
 * appears on the main screen.
 */
package ru.branedor.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import apiserver.AppServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.branedor.domain.billing.BillingHelperTest;
import ru.branedor.domain.billing.PurchaseStorage;
import ru.branedor.domain.storage.BalanceStorage;
import ru.branedor.network.api.base.QueryType;
import ru.branedor.network.api.profile.ProfileRestClient;

/** Without Play billing, MainActivity resends the stored purchase and drops it once the server has refused it; with Play it resends nothing. */
@RunWith(RobolectricTestRunner.class)
public class StoredPurchaseTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Before
    public void signIn() throws Exception {
        AppServerRule.signIn("olga@example.ru", "olga123");
    }

    private static void startMainWith(String purchaseJson) throws InterruptedException {
        PurchaseStorage.getInstance().setPurchaseJson(purchaseJson);
        PurchaseStorage.getInstance().setPurchaseSignature("c2lnbmF0dXJl");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Returns only after MainActivity has cleared the stored JSON.
        AppServerRule.waitUntil(() -> PurchaseStorage.getInstance().getPurchaseJson().isEmpty());
    }

    @Test
    public void storedPurchaseIsRefusedClearedAndCreditsNothing() throws Exception {
        startMainWith("{\"orderId\":\"GPA.1\",\"productId\":\"votes_10\",\"developerPayload\":\"olga\"}");
        assertEquals("", PurchaseStorage.getInstance().getPurchaseJson());
        assertEquals("", PurchaseStorage.getInstance().getPurchaseSignature());
        // ONLY_NETWORK fetches the profile from the server, so BalanceStorage holds the server
        // balance; 50 means the refused purchase added no votes.
        ProfileRestClient.getInstance().getMyProfile(QueryType.ONLY_NETWORK).toBlocking().first();
        assertEquals(50, BalanceStorage.getInstance().getBalance());
    }

    @Test
    public void withThePlayStoreMainStartsWithoutAPurchaseError() throws Exception {
        BillingHelperTest.installPlayStore(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No stored purchase is set here; settle lets the startup work finish before the screen is
        // read.
        AppServerRule.settle();
        // The substring "покупки" stands for any purchase error message shown on the main screen.
        assertFalse(SettingsTest.screenText(main.getWindow().getDecorView()).contains("покупки"));
    }
}
