/*
 * Drives the balance, gift and become-popular screens while signed in to the local server; the
 * stored purchase is cleared before each test. Play purchases go through buyWithPlay. It taps a
 * buy button, takes the intent-sender request the activity started, lets playStore answer the
 * started activity, and passes that answer back through onActivityResult. SMS purchases are
 * checked through the intent sent to an SMS app that installSmsApp registered in the package
 * manager. BalanceStorage and PurchaseStorage are shared singletons holding what the screens
 * store, and the tests read them directly.
 */
package ru.branedor.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import apiserver.AppServerRule;

import com.android.vending.billing.StandInBillingService;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ru.branedor.R;
import ru.branedor.domain.billing.BillingHelperTest;
import ru.branedor.domain.billing.BillingHelper;
import ru.branedor.domain.billing.PurchaseStorage;
import ru.branedor.domain.storage.BalanceStorage;
import ru.branedor.network.api.base.QueryType;
import ru.branedor.network.api.pay.PayRestClient;
import ru.branedor.presentation.activity.gift.ChoiceGiftActivity;
import ru.branedor.presentation.fragment.GooglePlayBalanceFragment;
import ru.branedor.presentation.fragment.BecomePopularFragment;

/** Balance and payments: the balance tabs, Play and SMS purchases, support, becoming popular. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /**
     * The Robolectric application, set before each test and used for the package manager and for
     * started activities.
     */
    private Application app;
    /**
     * Set only by the tests that install it. Before reportPurchase a buy comes back unpaid; after
     * it the buy returns the reported purchase and signature.
     */
    private StandInBillingService playStore;

    @Before
    public void startServer() throws Exception {
        // The purchase JSON and signature persist in storage, so both are cleared first. The
        // assertions below read an empty store as an empty string.
        PurchaseStorage.getInstance().clearPurchaseJson();
        PurchaseStorage.getInstance().clearPurchaseSignature();
        app = RuntimeEnvironment.getApplication();
        // This account's stored balance of 50 is the starting point the balance checks rely on.
        AppServerRule.signIn("olga@example.ru", "olga123");
    }

    /**
     * Registers an activity that resolves a sms: view intent to this one number, so the screens
     * find an app to start. Without it a tap on an SMS buy button starts nothing.
     */
    private void installSmsApp(String number) {
        ResolveInfo sms = new ResolveInfo();
        sms.activityInfo = new ActivityInfo();
        sms.activityInfo.packageName = "sms.app";
        sms.activityInfo.name = "sms.app.Compose";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + number)), sms);
    }

    /** Taps the view and plays the Play Store's buy screen, whose answer comes back to the activity. */
    private void buyWithPlay(Activity activity, View button) throws InterruptedException {
        // The tap makes the activity launch an intent sender, which the shadow records.
        button.performClick();
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        // Every Play buy here must use this request code, since the answer is passed back under
        // it.
        assertEquals(10001, request.requestCode);
        // answer builds the result of the Play buy screen for the activity that the app started.
        android.app.Instrumentation.ActivityResult answer = StandInBillingService.answer(shadowOf(app).getNextStartedActivity());
        shadowOf(activity).callOnActivityResult(request.requestCode, answer.getResultCode(), answer.getResultData());
        // Idling lets the result handling finish before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shows(Activity activity, String text) {
        return GiftTest.texts(activity.getWindow().getDecorView()).contains(text);
    }

    /**
     * Waits until the text shows, then asserts it with the text as the failure message so a
     * timeout names what was missing.
     */
    private static void waitFor(Activity activity, String text) throws InterruptedException {
        AppServerRule.waitUntil(() -> shows(activity, text));
        assertTrue(text, shows(activity, text));
    }

    private static View page(BalanceActivity balance, int position) {
        // Finds a tab's fragment by its tag pager:<pager view id>:<position> and returns that
        // fragment's view.
        return balance.getFragmentManager().findFragmentByTag("pager:" + R.id.main_view_pager + ":" + position).getView();
    }

    private BalanceActivity openBalanceFromGifts() throws InterruptedException {
        // Reaches the balance screen the way a user does, by tapping the toolbar balance on the
        // gift choice screen; GiftTest.follow returns the activity that tap started.
        ChoiceGiftActivity choice = Robolectric.buildActivity(ChoiceGiftActivity.class,
                new Intent().putExtra("extra_user", GiftTest.user("ivan"))).setup().get();
        choice.findViewById(R.id.toolbar_balance_text).performClick();
        return GiftTest.follow(choice, BalanceActivity.class);
    }

    @Test
    public void balanceScreenShowsBothTabsAndTheStoredBalance() throws Exception {
        BalanceActivity balance = openBalanceFromGifts();
        TabLayout tabs = balance.findViewById(R.id.tab_layout);
        assertEquals("Google Play", tabs.getTabAt(0).getText().toString());
        assertEquals("SMS", tabs.getTabAt(1).getText().toString());
        // The toolbar shows the account's stored balance of 50.
        assertEquals("50", ((TextView) balance.findViewById(R.id.toolbar_balance_text)).getText().toString());
        assertEquals("Пополнить баланс через Google Play", ((TextView) page(balance, 0).findViewById(R.id.balance_title)).getText().toString());
        // Selecting the tab and idling lets the pager switch pages before the SMS title is read.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Пополнить баланс по SMS", ((TextView) page(balance, 1).findViewById(R.id.balance_title)).getText().toString());
    }

    @Test
    public void votesBoughtWithPlayEndUnpaidOrRefusedByVerification() throws Exception {
        // The Play service is installed before the screen opens, so the screen's billing setup can
        // find it.
        playStore = BillingHelperTest.installPlayStore(app);
        BalanceActivity balance = openBalanceFromGifts();
        View store = page(balance, 0);
        BillingHelper helper = ((GooglePlayBalanceFragment) balance.getFragmentManager().findFragmentByTag("pager:" + R.id.main_view_pager + ":0")).getBillingHelper();
        // Buy taps are made only after billing setup is done.
        AppServerRule.waitUntil(helper::isSetupDone);

        buyWithPlay(balance, store.findViewById(R.id.balance_btn_1));
        // With no purchase reported, the buy comes back unpaid: the screen stays as it was and no
        // purchase is stored.
        assertTrue(shows(balance, "Пополнить баланс через Google Play"));
        assertEquals("", PurchaseStorage.getInstance().getPurchaseJson());

        // The reported purchase is refused by verification, which shows the purchase error. The
        // stored purchase is cleared, and the balance stays at 50.
        playStore.reportPurchase("{\"orderId\":\"GPA.7\",\"productId\":\"votes_30\",\"purchaseToken\":\"t7\","
                + "\"developerPayload\":\"olga\"}", "c2lnbmF0dXJl");
        buyWithPlay(balance, store.findViewById(R.id.balance_btn_2));
        waitFor(balance, "Ошибка покупки");
        assertEquals("", PurchaseStorage.getInstance().getPurchaseJson());
        assertEquals(50, BalanceStorage.getInstance().getBalance());
    }

    @Test
    public void smsPurchaseOpensTheSmsAppForTheChosenCountry() throws Exception {
        BalanceActivity balance = openBalanceFromGifts();
        View sms = page(balance, 1);
        sms.findViewById(R.id.balance_btn_1).performClick();
        // Without an SMS app for the number, the tap starts nothing.
        assertNull(shadowOf(balance).getNextStartedActivity());

        installSmsApp("0000");
        sms.findViewById(R.id.balance_country_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog countries = (AlertDialog) ShadowDialog.getLatestDialog();
        // The fourth list item is checked and confirmed. The assertions below show its effect: a
        // single price in tenge, with the second button hidden.
        countries.getListView().setItemChecked(3, true);
        countries.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, sms.findViewById(R.id.balance_btn_2).getVisibility());
        assertEquals("200 тенге", ((TextView) sms.findViewById(R.id.balance_text_1)).getText().toString());

        sms.findViewById(R.id.balance_btn_1).performClick();
        Intent smsApp = shadowOf(balance).getNextStartedActivity();
        // The SMS goes to the number registered by installSmsApp, with VOTE and the username as
        // its body.
        assertEquals("sms:0000", smsApp.getDataString());
        assertEquals("VOTE olga", smsApp.getStringExtra("sms_body"));

        TextView hint = sms.findViewById(R.id.balance_subtitle);
        ((Spanned) hint.getText()).getSpans(0, hint.length(), ClickableSpan.class)[0].onClick(hint);
        assertEquals("http://sms-price.info/?a=rates&cn=kz", shadowOf(balance).getNextStartedActivity().getDataString());
    }

    @Test
    public void supportDialogLinksBothEmails() throws Exception {
        BalanceActivity balance = openBalanceFromGifts();
        // Each tab has its own support button, and both must show the same two mail links.
        for (int position = 0; position < 2; position++) {
            page(balance, position).findViewById(R.id.balance_support_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog support = (AlertDialog) ShadowDialog.getLatestDialog();
            // findLinked returns the first TextView in the dialog whose text carries URL spans.
            TextView text = findLinked(support.getWindow().getDecorView());
            URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
            assertEquals("mailto:support@example.com", links[0].getURL());
            assertEquals("mailto:payments@example.com", links[1].getURL());
            support.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The positive button closes the dialog before the next tab's dialog is opened.
            assertTrue(!support.isShowing());
        }
    }

    /**
     * Depth-first search for the first TextView whose text contains part; returns null if none
     * does.
     */
    private static TextView findText(View view, String part) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) return (TextView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((android.view.ViewGroup) view).getChildAt(i), part);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The same depth-first search, matching the first TextView whose text is Spanned and holds at
     * least one URLSpan.
     */
    private static TextView findLinked(View view) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned
                && ((Spanned) ((TextView) view).getText()).getSpans(0, ((TextView) view).length(), URLSpan.class).length > 0) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = findLinked(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void becomePopularFromBalanceBySmsAndWithPlay() throws Exception {
        playStore = BillingHelperTest.installPlayStore(app);
        installSmsApp("0000");
        BecomePopularActivity popular = Robolectric.buildActivity(BecomePopularActivity.class).setup().get();
        // The pay-with-votes text shows once the screen has loaded its data.
        waitFor(popular, "Оплатить голосами");
        BillingHelper helper = ((BecomePopularFragment) popular.getFragmentManager()
                .findFragmentById(R.id.popular_activity_fragment_container)).getBillingHelper();
        AppServerRule.waitUntil(helper::isSetupDone);

        popular.findViewById(R.id.enter_for_voices_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming pays with votes from the balance: 50 drops to 40, shown in the toolbar and
        // stored in BalanceStorage.
        waitFor(popular, "Теперь вы в популярных");
        assertEquals("40", ((TextView) popular.findViewById(R.id.toolbar_balance_text)).getText().toString());
        assertEquals(40, BalanceStorage.getInstance().getBalance());

        popular.findViewById(R.id.enter_sms_button).performClick();
        Intent smsApp = shadowOf(popular).getNextStartedActivity();
        assertEquals("sms:0000", smsApp.getDataString());
        // Becoming popular by SMS sends POP and the username to the registered number.
        assertEquals("POP olga", smsApp.getStringExtra("sms_body"));

        popular.findViewById(R.id.info_for_rus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The price hint is found in the info dialog by its text, and its first clickable span
        // opens the price page with cn=ru.
        TextView info = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Подробные цены");
        ((Spanned) info.getText()).getSpans(0, info.length(), ClickableSpan.class)[0].onClick(info);
        assertEquals("http://sms-price.info/?a=rates&cn=ru", shadowOf(popular).getNextStartedActivity().getDataString());

        playStore.reportPurchase("{\"orderId\":\"GPA.8\",\"productId\":\"popular\",\"purchaseToken\":\"t8\","
                + "\"developerPayload\":\"olga\"}", "c2lnbmF0dXJl");
        buyWithPlay(popular, popular.findViewById(R.id.enter_google_play_button));
        // The reported popular purchase is refused by verification, as the vote purchase was.
        waitFor(popular, "Ошибка покупки");

        AppServerRule.signIn("ivan@example.ru", "ivan123");
        // Another account sees this user first in the list that getSmsLive fetches with
        // QueryType.ONLY_NETWORK, so paying with votes took effect on the server.
        assertEquals("olga", PayRestClient.getInstance().getSmsLive(9, QueryType.ONLY_NETWORK).toBlocking().first().get(0).getUsername());
    }

    @Test
    public void becomingPopularIsRefusedOnShortBalance() throws Exception {
        // This account's balance is 0, so paying with votes is refused and the balance stays at 0.
        AppServerRule.signIn("dima@example.ru", "dima123");
        BecomePopularActivity popular = Robolectric.buildActivity(BecomePopularActivity.class).setup().get();
        waitFor(popular, "Оплатить голосами");
        popular.findViewById(R.id.enter_for_voices_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(popular, "Недостаточно голосов на балансе");
        assertEquals(0, BalanceStorage.getInstance().getBalance());
    }

    @Test
    public void withoutPlayTheBalanceScreenResendsTheStoredPurchaseDropsItWhenRefusedAndKeepsItWhenUnsent() throws Exception {
        // With no Play service installed, opening the balance screen resends the purchase stored
        // here. The server refuses it, so the purchase is dropped and the balance stays at 50.
        PurchaseStorage.getInstance().setPurchaseJson("{\"orderId\":\"GPA.9\",\"productId\":\"votes_30\",\"developerPayload\":\"olga\"}");
        PurchaseStorage.getInstance().setPurchaseSignature("c2lnbmF0dXJl");
        BalanceActivity balance = openBalanceFromGifts();
        waitFor(balance, "Ошибка покупки");
        assertEquals("50", ((TextView) balance.findViewById(R.id.toolbar_balance_text)).getText().toString());
        assertEquals("", PurchaseStorage.getInstance().getPurchaseJson());

        PurchaseStorage.getInstance().setPurchaseJson("{\"orderId\":\"GPA.10\",\"productId\":\"votes_10\",\"developerPayload\":\"olga\"}");
        // With the server stopped, the buy tap fails on the network, and the stored purchase is
        // kept for a later try.
        server.stop();
        page(balance, 0).findViewById(R.id.balance_btn_1).performClick();
        waitFor(balance, "Нет соединения с интернетом");
        assertTrue(PurchaseStorage.getInstance().getPurchaseJson().contains("GPA.10"));
    }
}
