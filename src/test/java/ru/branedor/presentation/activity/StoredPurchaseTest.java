package ru.branedor.presentation.activity;

import static org.junit.Assert.assertEquals;

import apiserver.AppServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.branedor.domain.billing.PurchaseStorage;
import ru.branedor.domain.storage.BalanceStorage;

/** Without Play billing, MainActivity resends the stored purchase and drops it once the server has answered. */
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
        AppServerRule.waitUntil(() -> PurchaseStorage.getInstance().getPurchaseJson().isEmpty());
    }

    @Test
    public void acceptedPurchaseIsCreditedAndClearedAndRefusedOneIsDropped() throws Exception {
        startMainWith("{\"orderId\":\"GPA.1\",\"productId\":\"votes_10\",\"developerPayload\":\"olga\"}");
        assertEquals("", PurchaseStorage.getInstance().getPurchaseJson());
        assertEquals(60, BalanceStorage.getInstance().getBalance());

        startMainWith("{\"orderId\":\"GPA.1\",\"productId\":\"votes_10\",\"developerPayload\":\"olga\"}");
        assertEquals(60, BalanceStorage.getInstance().getBalance());

        startMainWith("not a purchase");
        assertEquals("", PurchaseStorage.getInstance().getPurchaseJson());
        assertEquals("", PurchaseStorage.getInstance().getPurchaseSignature());
        assertEquals(60, BalanceStorage.getInstance().getBalance());
    }
}
