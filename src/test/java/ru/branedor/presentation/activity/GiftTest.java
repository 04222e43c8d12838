/*
 * Covers the gift screens against the stub server: sending with each privacy, paging the own gift
 * grid, the send button for visitors and for anonymous users, and refused sends. The static
 * helpers are also used by other tests. user fetches a full User for intent extras; texts gathers
 * every TextView's text in a view tree; follow checks the class of the next started activity and
 * builds it from the captured intent. loadedGrid waits for the progress bar to go away and then
 * lays the grid out, so that its top rows have view holders.
 */
package ru.branedor.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import apiserver.AppServerRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.branedor.R;
import ru.branedor.domain.data.GiftPrivacyType;
import ru.branedor.domain.data.User;
import ru.branedor.domain.storage.AnonymousStorage;
import ru.branedor.domain.storage.BalanceStorage;
import ru.branedor.network.api.pay.PayRestClient;
import ru.branedor.network.api.profile.ProfileRestClient;
import ru.branedor.presentation.activity.gift.ChoiceGiftActivity;
import ru.branedor.presentation.activity.gift.DetailGiftActivity;
import ru.branedor.presentation.activity.gift.SendGiftActivity;
import ru.branedor.presentation.activity.gift.UserGiftsActivity;

/** Gifts: a user's gifts with paging, one gift, choosing a gift and sending it. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    static User user(String username) {
        // Blocking fetch; screens that take extra_user need the full serialized User, not just the
        // name.
        return ProfileRestClient.getInstance().getUserInfo(username).toBlocking().first().getUser();
    }

    /**
     * Walks the tree depth first, taking a view's own text before its children's. Any TextView
     * subclass counts, and visibility is not checked, so texts of hidden views are included too.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    static <T extends Activity> T follow(Activity from, Class<T> type) throws InterruptedException {
        // The next started activity is read through the rule's helper, and its class must match
        // before it is built.
        Intent next = AppServerRule.nextStarted(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Under Robolectric the grid may have no size after setup. Measuring and laying it out at a
     * fixed 480 by 800 binds the rows that fit, so findViewHolderForAdapterPosition gives holders
     * for the top positions instead of null.
     */
    private static RecyclerView loadedGrid(Activity activity) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R.id.gift_grid);
        AppServerRule.waitUntil(() -> activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid;
    }

    /** Sends the gift in the grid's position with a message and a privacy chosen in the dialog. */
    private static void sendGift(ChoiceGiftActivity choice, int position, String message, int privacy) throws Exception {
        loadedGrid(choice).findViewHolderForAdapterPosition(position).itemView.performClick();
        SendGiftActivity send = follow(choice, SendGiftActivity.class);
        ((EditText) send.findViewById(R.id.comment_input)).setText(message);
        send.findViewById(R.id.comment_gift_privacy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Index into the dialog's list; sendGiftWithEachPrivacy passes 0, 1 and 2.
        dialog.getListView().setItemChecked(privacy, true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        send.findViewById(R.id.comment_ok).performClick();
        // The profile is expected in SEND_GIFT_SUCCESS mode for ivan, so this helper only fits
        // gifts sent to ivan.
        ProfileActivity profile = follow(send, ProfileActivity.class);
        assertEquals(ProfileActivity.ProfileMode.SEND_GIFT_SUCCESS, profile.getIntent().getSerializableExtra("EXTRA_MODE"));
        assertEquals("ivan", profile.getIntent().getStringExtra("extra_user"));
    }

    @Test
    public void sendGiftWithEachPrivacy() throws Exception {
        AppServerRule.signIn("olga@example.ru", "olga123");
        ChoiceGiftActivity choice = Robolectric.buildActivity(ChoiceGiftActivity.class,
                new Intent().putExtra("extra_user", user("ivan"))).setup().get();
        // The adapter has one row more than there are gifts, so 5 items mean 4 gifts to choose
        // from.
        assertEquals(4, loadedGrid(choice).getAdapter().getItemCount() - 1);

        sendGift(choice, 0, "Всем видно", 0);
        sendGift(choice, 1, "Только тебе", 1);
        sendGift(choice, 0, "Угадай от кого", 2);
        assertEquals(30, BalanceStorage.getInstance().getBalance());

        AppServerRule.signIn("ivan@example.ru", "ivan123");
        List<ru.branedor.domain.data.Gift> gifts = ProfileRestClient.getInstance().getUserGifts("ivan", 0).toBlocking().first().getGifts();
        // Newest first: the gift sent with privacy 2 is listed without a sender, while the one
        // before it, sent with privacy 1, still names olga.
        assertEquals("Угадай от кого", gifts.get(0).getMessage());
        assertNull(gifts.get(0).getFrom());
        assertEquals("olga", gifts.get(1).getFrom().getUsername());
        assertEquals(3, gifts.size());
        AppServerRule.signIn("anna@example.ru", "anna123");
        // Anna sees 3 - 1 = 2 of Ivan's gifts: the one sent with privacy 1 is left out for her,
        // while the anonymous one is still listed.
        assertEquals(2, ProfileRestClient.getInstance().getUserGifts("ivan", 0).toBlocking().first().getGifts().size());
    }

    private static void give(String message, int times) {
        // Messages get a zero-based suffix, so four sends end with "от Анны 3", the newest one.
        for (int i = 0; i < times; i++) {
            PayRestClient.getInstance().sendGift("olga", "1", GiftPrivacyType.VISIBLE_FOR_ALL, message + i).toBlocking().first();
        }
    }

    @Test
    public void ownGiftsPageOnScrollAndOneGiftOpens() throws Exception {
        AppServerRule.signIn("ivan@example.ru", "ivan123");
        // 20 + 4 = 24 gifts for Olga, more than the first page. Anna's gifts are the newest, so
        // row 0 is "от Анны 3".
        give("от Ивана ", 20);
        AppServerRule.signIn("anna@example.ru", "anna123");
        give("от Анны ", 4);
        AppServerRule.signIn("olga@example.ru", "olga123");

        // The grid shows the signed-in user's own gifts, hence the title "Мои подарки" and the
        // hidden send button.
        UserGiftsActivity gifts = Robolectric.buildActivity(UserGiftsActivity.class,
                UserGiftsActivity.createIntent(RuntimeEnvironment.getApplication(), ru.branedor.user.CurrentUserHelper.getCurrentUser())).setup().get();
        RecyclerView grid = loadedGrid(gifts);
        assertTrue(texts(gifts.findViewById(R.id.toolbar)).contains("Мои подарки"));
        assertEquals(View.GONE, gifts.findViewById(R.id.gifts_send_gift_fab).getVisibility());
        grid.scrollToPosition(19);
        // Scrolling a little past row 19 reaches the end of the first page and starts the load of
        // the next one; 24 gifts plus the extra row are then expected.
        grid.scrollBy(0, 50);
        AppServerRule.waitUntil(() -> grid.getAdapter().getItemCount() - 1 == 24);
        assertEquals(24, grid.getAdapter().getItemCount() - 1);

        // Scrolls back so that row 0 is bound again when loadedGrid lays the grid out.
        grid.scrollToPosition(0);
        loadedGrid(gifts).findViewHolderForAdapterPosition(0).itemView.performClick();
        DetailGiftActivity detail = follow(gifts, DetailGiftActivity.class);
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.contains("Подарок от anna"));
        assertTrue(shown.contains("от Анны 3"));

        // Row 1 is "от Анны 2"; tapping its sender name opens Anna's profile.
        loadedGrid(gifts).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.user_gifts_item_from_text).performClick();
        assertEquals("anna", follow(gifts, ProfileActivity.class).getIntent().getStringExtra("extra_user"));

        gifts.findViewById(R.id.toolbar_balance_text).performClick();
        assertEquals(BalanceActivity.class.getName(), AppServerRule.nextStarted(gifts).getComponent().getClassName());
        ViewGroup toolbar = gifts.findViewById(R.id.toolbar);
        // The toolbar's back arrow is one of its ImageButton children; clicking each such child
        // reaches it without knowing its id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue("the back arrow closes the list", gifts.isFinishing());
    }

    @Test
    public void fabOpensChoiceForVisitorsAndAsksGuestsToLogIn() throws Exception {
        AppServerRule.signIn("olga@example.ru", "olga123");
        User ivan = user("ivan");
        UserGiftsActivity gifts = Robolectric.buildActivity(UserGiftsActivity.class,
                UserGiftsActivity.createIntent(RuntimeEnvironment.getApplication(), ivan)).setup().get();
        gifts.findViewById(R.id.gifts_send_gift_fab).performClick();
        assertEquals(ivan.getUsername(), ((User) follow(gifts, ChoiceGiftActivity.class).getIntent()
                .getSerializableExtra("extra_user")).getUsername());

        // The flag is set before a fresh activity is built; the button now shows a prompt instead
        // of starting anything.
        AnonymousStorage.getInstance().setAnonymous(true);
        gifts = Robolectric.buildActivity(UserGiftsActivity.class, UserGiftsActivity.createIntent(RuntimeEnvironment.getApplication(), ivan)).setup().get();
        gifts.findViewById(R.id.gifts_send_gift_fab).performClick();
        // Runs the posted work so that the prompt is in the view tree before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gifts).getNextStartedActivity());
        assertTrue(texts(gifts.getWindow().getDecorView()).contains("Войдите, чтобы сделать это"));
    }

    @Test
    public void sendRefusedOnShortBalanceAndOverlongMessage() throws Exception {
        AppServerRule.signIn("dima@example.ru", "dima123");
        ChoiceGiftActivity choice = Robolectric.buildActivity(ChoiceGiftActivity.class,
                new Intent().putExtra("extra_user", user("ivan"))).setup().get();
        RecyclerView grid = loadedGrid(choice);
        // After a scroll, a wait and an idle, the count is still 4, so no further page is loaded
        // for a grid of four gifts.
        grid.scrollBy(0, 100);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, grid.getAdapter().getItemCount() - 1);

        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        SendGiftActivity send = follow(choice, SendGiftActivity.class);
        send.findViewById(R.id.comment_input).requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        View ok = send.findViewById(R.id.comment_ok);
        // The button's window position plus its measured width must fit inside the decor width
        // while the input has focus.
        int[] at = new int[2];
        ok.getLocationInWindow(at);
        ok.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertTrue("the whole of Отправить on screen", ok.isShown() && at[0] + ok.getMeasuredWidth() <= send.getWindow().getDecorView().getWidth());
        assertFalse(send.findViewById(R.id.attach_photo_btn).isShown() || send.findViewById(R.id.comment_is_anon).isShown());
        ((EditText) send.findViewById(R.id.comment_input)).setText(new String(new char[221]).replace('\0', 'а'));
        assertFalse(send.findViewById(R.id.comment_ok).isEnabled());
        ((EditText) send.findViewById(R.id.comment_input)).setText("Держи");
        send.findViewById(R.id.comment_ok).performClick();
        // Dima's balance is 0 (checked below), so the server refuses, the message is shown and no
        // screen opens.
        AppServerRule.waitUntil(() -> texts(send.getWindow().getDecorView()).contains("Недостаточно голосов на балансе"));
        assertTrue(texts(send.getWindow().getDecorView()).contains("Недостаточно голосов на балансе"));
        assertNull(shadowOf(send).getNextStartedActivity());
        assertEquals(0, BalanceStorage.getInstance().getBalance());
    }
}
