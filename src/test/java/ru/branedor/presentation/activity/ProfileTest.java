/*
 * Opens profiles the way the app does: the profile tab in MainActivity, or ProfileActivity started
 * with a mode and a username extra. It runs against the app server rule and checks list rows,
 * header layout, dialogs, started intents, the clipboard and server state. The list adapter counts
 * a header and a footer around the answers, so a count of n means n minus two answers. Helpers
 * idle the main looper before reading text or started intents, because clicks post their work.
 * Several tests act as other accounts over REST and then sign back in as the default account
 * before opening a screen.
 */
package ru.branedor.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import apiserver.AppServerRule;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.branedor.R;
import ru.branedor.domain.data.GiftPrivacyType;
import ru.branedor.domain.data.Question;
import ru.branedor.network.api.auth.AuthRestClient;
import ru.branedor.network.api.pay.PayRestClient;
import ru.branedor.network.api.profile.ProfileRestClient;
import ru.branedor.network.api.question.QuestionRestClient;
import ru.branedor.presentation.activity.gift.UserGiftsActivity;
import ru.branedor.presentation.dialog.StatusEditDialog;

/** Profiles: the own one and another user's, opened as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Before
    public void startServer() throws Exception {
        // Signing in as this account makes the "ivan" profile the user's own one in the tests
        // below.
        AppServerRule.signIn("ivan@example.ru", "ivan123");
    }

    private static ProfileActivity openProfile(String username, ProfileActivity.ProfileMode mode) throws Exception {
        // The activity is built from this intent alone, so the mode and the user come only from
        // these two extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("EXTRA_MODE", mode).putExtra("extra_user", username);
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        RecyclerView list = listOf(activity);
        // Returns once more than the header and footer are in (count above 2), or once the empty
        // view shows. The empty view covers profiles with no answers, such as the unknown-user
        // test.
        AppServerRule.waitUntil(() -> list.getAdapter().getItemCount() > 2 || shown(activity, R.id.empty_view));
        return activity;
    }

    private static RecyclerView listOf(android.app.Activity activity) {
        View own = activity.findViewById(R.id.profile_list);
        // The own profile and another user's profile use different list ids; whichever one the
        // activity has is returned.
        return (RecyclerView) (own != null ? own : activity.findViewById(R.id.user_profile_list));
    }

    private static boolean shown(android.app.Activity activity, int id) {
        View view = activity.findViewById(id);
        // A view missing from the layout counts as not shown.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts on the screen, snackbars included. */
    private static String screenText(android.app.Activity activity) {
        // Idling first puts just-posted messages into the tree before the text is gathered.
        shadowOf(Looper.getMainLooper()).idle();
        return SettingsTest.screenText(activity.getWindow().getDecorView());
    }

    static Intent nextStarted(android.app.Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void ownProfileFromTabCachedThenPulledAndFromProfileScreenWithBalanceAndGifts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Всем привет!", text(main, R.id.profile_status));
        AppServerRule.waitUntil(() -> listOf(main).getAdapter().getItemCount() > 2);
        // 3 is the header, the account's single answer and the footer.
        assertEquals("header, the one answer, footer", 3, settledCount(main));
        View header = AppServerRule.row(listOf(main), 0);
        // Positions are window coordinates. The avatar and the username must start at or below the
        // tabs' bottom edge, so the header is not drawn under the tab bar.
        int barsBottom = top(main.findViewById(R.id.sliding_tabs)) + main.findViewById(R.id.sliding_tabs).getHeight();
        assertTrue(top(header.findViewById(R.id.profile_avatar)) >= barsBottom);
        assertTrue(top(header.findViewById(R.id.profile_username)) >= barsBottom);
        assertTrue(rowText(main, 1).contains("Рок и немного джаза."));
        assertTrue(screenText(main).contains("Баланс: 100"));
        assertFalse(shown(main, R.id.profile_gifts_widget));

        // Logs in as another account to send a gift to the default user, then logs back in. The
        // tab is not rebuilt, so the gift widget can appear only after the pull-to-refresh below.
        AuthRestClient.getInstance().login("olga@example.ru", "olga123").toBlocking().first();
        PayRestClient.getInstance().sendGift("ivan", "2", GiftPrivacyType.VISIBLE_FOR_ALL, "С праздником!").toBlocking().first();
        AuthRestClient.getInstance().login("ivan@example.ru", "ivan123").toBlocking().first();
        // Records the adapter's change notifications. Per the assertion message, the refresh
        // removes the two rows below the header and inserts them again, leaving the header at
        // position 0 alone.
        List<String> changes = QuestionTest.changes(listOf(main).getAdapter());
        pullToRefresh(main.findViewById(R.id.profile_swipe_refresh_layout));
        AppServerRule.waitUntil(() -> shown(main, R.id.profile_gifts_widget) && changes.size() == 2);
        assertTrue(shown(main, R.id.profile_gifts_widget));
        assertEquals("the answer and the footer, below the header", List.of("-1,2", "+1,2"), changes);

        ProfileActivity own = openProfile("ivan", ProfileActivity.ProfileMode.NORMAL);
        assertEquals(3, settledCount(own));
        assertTrue(rowText(own, 1).contains("Рок и немного джаза."));
        // The balance view and the gift container each start their own screen, read from the next
        // started intent.
        own.findViewById(R.id.profile_balance).performClick();
        assertEquals(BalanceActivity.class.getName(), nextStarted(own).getComponent().getClassName());
        own.findViewById(R.id.profile_gift_container).performClick();
        assertEquals(UserGiftsActivity.class.getName(), nextStarted(own).getComponent().getClassName());

        // Removing the only answer goes through a confirm dialog. Afterwards the count is 1: the
        // footer goes too, and only the header stays.
        AppServerRule.row(listOf(own), 1).findViewById(R.id.profile_remove_answer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppServerRule.waitUntil(() -> listOf(own).getAdapter().getItemCount() == 1);
        assertEquals("the header alone", 1, settledCount(own));
    }

    /** The list's row count once network answers and the adapter's delayed updates have all come in. */
    private static int settledCount(android.app.Activity activity) throws InterruptedException {
        // Settles first so late adapter updates cannot change the count after it is read.
        AppServerRule.settle();
        return listOf(activity).getAdapter().getItemCount();
    }

    /** A view's top in its window. */
    static int top(View view) {
        // getLocationInWindow writes x to index 0 and y to index 1; only y is returned.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }

    /** The user's pull: SwipeRefreshLayout tells its listener. */
    static void pullToRefresh(View layout) throws Exception {
        // No drag gesture is simulated. The private mListener field is read by reflection and its
        // onRefresh called directly. getDeclaredField sees only fields declared on the runtime
        // class itself, so this needs a layout whose exact class declares the field.
        java.lang.reflect.Field listener = layout.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The texts of a list row once the list is scrolled to it. */
    private static String rowText(android.app.Activity activity, int position) {
        RecyclerView list = listOf(activity);
        // Idles 100 ms so the scrolled-to row is bound. The text returned is the whole list's, so
        // contains checks can also match other visible rows.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return SettingsTest.screenText(list);
    }

    @Test
    public void statusIsSetAndClearedFromOwnProfile() throws Exception {
        ProfileActivity own = openProfile("ivan", ProfileActivity.ProfileMode.NORMAL);
        setStatusInDialog(own, "Учу испанский");
        AppServerRule.waitUntil(() -> text(own, R.id.profile_status).equals("Учу испанский"));
        // Reads the status back from the server to confirm the dialog saved it, not only the
        // screen.
        assertEquals("Учу испанский", ProfileRestClient.getInstance().getUserInfo("ivan").toBlocking().first().getUser().getStatus());

        setStatusInDialog(own, "");
        // An empty status shows the tap-to-set placeholder on screen, while the server stores an
        // empty string.
        AppServerRule.waitUntil(() -> text(own, R.id.profile_status).equals("Нажмите, чтобы указать статус"));
        assertEquals("", ProfileRestClient.getInstance().getUserInfo("ivan").toBlocking().first().getUser().getStatus());

        // A dialog left open across a rotation saves to the recreated screen.
        org.robolectric.android.controller.ActivityController<ProfileActivity> rotated = Robolectric.buildActivity(ProfileActivity.class, own.getIntent()).setup();
        AppServerRule.waitUntil(() -> listOf(rotated.get()).getAdapter().getItemCount() > 2);
        rotated.get().findViewById(R.id.profile_status).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        rotated.recreate();
        AppServerRule.waitUntil(() -> listOf(rotated.get()).getAdapter().getItemCount() > 2);
        AlertDialog dialog = (AlertDialog) ((android.app.DialogFragment) rotated.get().getFragmentManager().findFragmentByTag(StatusEditDialog.TAG)).getDialog();
        ((EditText) dialog.findViewById(R.id.profile_edit_status_text)).setText("Снова дома");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppServerRule.waitUntil(() -> text(rotated.get(), R.id.profile_status).equals("Снова дома"));
        assertEquals("Снова дома", text(rotated.get(), R.id.profile_status));
    }

    private static void setStatusInDialog(ProfileActivity own, String status) {
        own.findViewById(R.id.profile_status).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Works because the status tap has just opened the most recent alert dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.profile_edit_status_text)).setText(status);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void ownProfileIsSharedAsText() throws Exception {
        ProfileActivity own = openProfile("ivan", ProfileActivity.ProfileMode.NORMAL);
        own.findViewById(R.id.profile_subscribe).performClick();
        Intent send = nextStarted(own);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text is a fixed prompt followed by the profile link built from the username.
        assertEquals("Задайте мне вопрос: http://localhost/ivan", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void otherProfileShowsAnswersAndPagesOnScroll() throws Exception {
        // Twenty-two new questions go to the other account. Then, as that account, inbox page 0 is
        // answered twice: the second pass answers whatever the first fetch of page 0 did not
        // return.
        for (int i = 1; i <= 22; i++) {
            QuestionRestClient.getInstance().askQuestion("olga", "Вопрос " + i + "?", false).toBlocking().first();
        }
        AppServerRule.signIn("olga@example.ru", "olga123");
        for (Question question : QuestionRestClient.getInstance().getInboxQuestions(0).toBlocking().first().getQuestions()) {
            QuestionRestClient.getInstance().answerQuestion(question.getId(), "Ответ", null).toBlocking().first();
        }
        for (Question question : QuestionRestClient.getInstance().getInboxQuestions(0).toBlocking().first().getQuestions()) {
            QuestionRestClient.getInstance().answerQuestion(question.getId(), "Последний ответ", null).toBlocking().first();
        }
        AppServerRule.signIn("ivan@example.ru", "ivan123");

        ProfileActivity olga = openProfile("olga", ProfileActivity.ProfileMode.NORMAL);
        RecyclerView list = listOf(olga);
        // First page: header, 20 answers and footer, so 22 rows.
        assertEquals(1 + 20 + 1, list.getAdapter().getItemCount());
        assertTrue(screenText(olga).contains("Ольга Смирнова"));
        // Expanded, the login is drawn under the full name, not over it (a line is about 1.3 times its text size tall).
        CollapsingToolbarLayout header = olga.findViewById(R.id.collapsing_toolbar);
        TextView name = olga.findViewById(R.id.profile_username);
        assertEquals("@olga", header.getTitle().toString());
        assertEquals(Gravity.BOTTOM, header.getExpandedTitleGravity() & Gravity.VERTICAL_GRAVITY_MASK);
        // A line is taken as 1.3 times the text size. With text size 20 the line is 26; for a
        // 300-high header with bottom margin 10, the name's top must then be at most 300 - 10 - 26
        // - 26 = 238.
        float line = name.getTextSize() * 1.3f;
        assertTrue(name.getTop() + line <= header.getHeight() - header.getExpandedTitleMarginBottom() - line);
        List<String> changes = QuestionTest.changes(list.getAdapter());
        list.scrollToPosition(20);
        // Scrolling to row 20 loads the next page. 25 rows are the header, 23 answers and the
        // footer, so the second page brought 3. The header is at 0 and answers at 1 to 20, so
        // "+21,3" inserts three rows from position 21 and the footer moves to 24.
        AppServerRule.waitUntil(() -> list.getAdapter().getItemCount() == 1 + 23 + 1);
        assertEquals(1 + 23 + 1, list.getAdapter().getItemCount());
        assertEquals("page 2 goes in after the header, before the footer", List.of("+21,3"), changes);
        // Row 23 is the last answer; its text is none of the replies given above, so it was on the
        // profile beforehand.
        assertTrue(rowText(olga, 23).contains("На Байкале, очень красиво!"));
    }

    @Test
    public void unknownUserShowsThePlaceholder() throws Exception {
        // FROM_SUBSCRIBES mode for a user with no profile data shows the empty view with a
        // stop-reading button instead of the list.
        ProfileActivity nobody = openProfile("nobody", ProfileActivity.ProfileMode.FROM_SUBSCRIBES);
        assertTrue(shown(nobody, R.id.empty_view));
        assertEquals("Пользователь ещё не ответил ни на один вопрос", text(nobody, R.id.empty_view_text));
        assertEquals("Перестать читать", text(nobody, R.id.empty_view_button));
        assertTrue(shown(nobody, R.id.empty_view_button));
    }

    @Test
    public void followAndUnfollowFromTheProfile() throws Exception {
        ProfileActivity anna = openProfile("anna", ProfileActivity.ProfileMode.NORMAL);
        assertEquals("Читать", text(anna, R.id.profile_subscribe));
        anna.findViewById(R.id.profile_subscribe).performClick();
        AppServerRule.waitUntil(() -> text(anna, R.id.profile_subscribe).equals("Вы читаете"));
        assertTrue(ProfileRestClient.getInstance().getUserInfo("anna").toBlocking().first().getUser().isFollowing());
        // After following, the readers text starts with the new count, 2.
        assertTrue(text(anna, R.id.profile_readers).startsWith("2"));

        anna.findViewById(R.id.profile_subscribe).performClick();
        AppServerRule.waitUntil(() -> text(anna, R.id.profile_subscribe).equals("Читать"));
        assertFalse(ProfileRestClient.getInstance().getUserInfo("anna").toBlocking().first().getUser().isFollowing());
    }

    @Test
    public void complainWithAReason() throws Exception {
        ProfileActivity olga = openProfile("olga", ProfileActivity.ProfileMode.NORMAL);
        shadowOf(olga).clickMenuItem(R.id.action_complain);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Both the item click and the checked state are set, so the positive button finds reason 1
        // chosen whichever of the two it reads.
        shadowOf(dialog.getListView()).performItemClick(1);
        dialog.getListView().setItemChecked(1, true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppServerRule.waitUntil(() -> screenText(olga).contains("Жалоба отправлена"));
        assertTrue(screenText(olga).contains("Жалоба отправлена"));
    }

    @Test
    public void profileLinkOpensInBrowserAndIsCopied() throws Exception {
        ProfileActivity olga = openProfile("olga", ProfileActivity.ProfileMode.NORMAL);
        shadowOf(olga).clickMenuItem(R.id.action_open_browser);
        Intent view = nextStarted(olga);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost/olga", view.getDataString());

        shadowOf(olga).clickMenuItem(R.id.action_copy_link);
        ClipboardManager clipboard = (ClipboardManager) olga.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://localhost/olga", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(screenText(olga).contains("Ссылка скопирована"));
    }

    @Test
    public void linkAndComplaintOfAProfileThatFailedToLoad() throws Exception {
        // The server is stopped before the profile opens, so the load fails.
        server.stop();
        ProfileActivity olga = openProfile("olga", ProfileActivity.ProfileMode.NORMAL);
        // Waits for the load error's message to go away first, so the wait below can only pass on
        // the complaint's own failure.
        AppServerRule.waitUntil(() -> !screenText(olga).contains("Нет соединения с интернетом"));
        shadowOf(olga).clickMenuItem(R.id.action_complain);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppServerRule.waitUntil(() -> screenText(olga).contains("Нет соединения с интернетом"));
        assertTrue(screenText(olga).contains("Нет соединения с интернетом"));

        // The link is still copied although the profile never loaded.
        shadowOf(olga).clickMenuItem(R.id.action_copy_link);
        ClipboardManager clipboard = (ClipboardManager) olga.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://localhost/olga", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void avatarOpensFullScreen() throws Exception {
        // Uploads a 40 by 40 PNG as the avatar and keeps the image URL the server returns; the
        // gallery intent must carry exactly that URL in "path_extra".
        java.io.File photo = java.io.File.createTempFile("avatar", ".png");
        android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(photo));
        String url = ProfileRestClient.getInstance().postAvatar(photo).toBlocking().first().getImage();
        AppServerRule.signIn("ivan@example.ru", "ivan123");

        ProfileActivity own = openProfile("ivan", ProfileActivity.ProfileMode.NORMAL);
        own.findViewById(R.id.profile_avatar).performClick();
        Intent gallery = nextStarted(own);
        assertEquals(url, gallery.getStringExtra("path_extra"));
        ImageGalleryActivity full = Robolectric.buildActivity(ImageGalleryActivity.class, gallery).setup().get();
        android.widget.ImageView image = full.findViewById(R.id.gallery_image);
        AppServerRule.waitUntil(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());

        // For another user's avatar the test only checks that the gallery activity can be built
        // and set up from the intent the tap started.
        ProfileActivity olga = openProfile("olga", ProfileActivity.ProfileMode.NORMAL);
        olga.findViewById(R.id.profile_avatar).performClick();
        Robolectric.buildActivity(ImageGalleryActivity.class, nextStarted(olga)).setup();
    }

    @Test
    public void allInterestsAndTheFullStatusOfAnotherUser() throws Exception {
        AppServerRule.signIn("olga@example.ru", "olga123");
        String status = "Люблю путешествовать, снимать закаты и смотреть старое кино. Летом хожу в походы по Карелии, "
                + "зимой катаюсь на лыжах, а по вечерам читаю детективы";
        ProfileRestClient.getInstance().setStatus(status).toBlocking().first();
        AppServerRule.signIn("ivan@example.ru", "ivan123");
        ProfileActivity olga = openProfile("olga", ProfileActivity.ProfileMode.NORMAL);
        // "Ещё" shows when the status's last line is ellipsized (ProfileViewHolder.updateStatusExpansion); Robolectric's
        // legacy text metrics never wrap it, so the test checks that the two-line status ellipsizes at all.
        TextView shownStatus = olga.findViewById(R.id.profile_status);
        assertEquals(android.text.TextUtils.TruncateAt.END, shownStatus.getEllipsize());
        assertEquals(2, shownStatus.getMaxLines());

        ViewGroup interests = olga.findViewById(R.id.predicate_layout);
        // The last child of the interest layout is tapped to open a dialog listing every interest,
        // one per line in server order.
        interests.getChildAt(interests.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String all = SettingsTest.screenText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        assertTrue(all.contains("Путешествия\nКино\nФотография"));

        // The expand control opens the full, unshortened status in a dialog.
        olga.findViewById(R.id.profile_expand_status).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SettingsTest.screenText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
                .contains(status));
    }

    @Test
    public void linkedNetworkIconsOpenTheLinkOrAskForSettings() throws Exception {
        ProfileActivity own = openProfile("ivan", ProfileActivity.ProfileMode.NORMAL);
        // A linked, visible network opens its profile link. A network without access shows a
        // message whose "Дать доступ" action starts SettingsActivity.
        own.findViewById(R.id.profile_sn_vk).performClick();
        assertEquals("https://vk.com/id1001", nextStarted(own).getDataString());
        own.findViewById(R.id.profile_sn_fb).performClick();
        assertTrue(screenText(own).contains("Нет доступа к этой соцсети"));
        clickText(own.getWindow().getDecorView(), "Дать доступ");
        assertEquals(SettingsActivity.class.getName(), nextStarted(own).getComponent().getClassName());

        ProfileActivity olga = openProfile("olga", ProfileActivity.ProfileMode.NORMAL);
        olga.findViewById(R.id.profile_sn_vk).performClick();
        assertEquals("https://vk.com/id1002", nextStarted(olga).getDataString());
    }

    @Test
    public void hiddenOwnNetworkPointsToSettings() throws Exception {
        // Hides the network over REST, then signs in again before the profile opens.
        ProfileRestClient.getInstance().setSocialNetVisibility(ru.branedor.domain.data.SocialNetworkType.VK, false).toBlocking().first();
        AppServerRule.signIn("ivan@example.ru", "ivan123");
        ProfileActivity own = openProfile("ivan", ProfileActivity.ProfileMode.NORMAL);
        own.findViewById(R.id.profile_sn_vk).performClick();
        assertTrue(screenText(own).contains("Эта соцсеть скрыта"));
        clickText(own.getWindow().getDecorView(), "Настройки");
        assertEquals(SettingsActivity.class.getName(), nextStarted(own).getComponent().getClassName());
    }

    /**
     * Unlike ProfileEditTest.clickText, this clicks the matching TextView itself: it neither
     * climbs to a clickable parent nor skips EditText. It is used here on action labels that
     * handle their own clicks.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
