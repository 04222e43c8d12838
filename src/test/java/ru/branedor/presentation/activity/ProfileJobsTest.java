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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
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
import ru.branedor.network.api.base.BaseRestClient;
import ru.branedor.network.api.base.QueryType;
import ru.branedor.network.api.pay.PayRestClient;
import ru.branedor.network.api.profile.ProfileRestClient;
import ru.branedor.network.api.question.QuestionRestClient;
import ru.branedor.presentation.activity.gift.UserGiftsActivity;

/** Profiles (J22-J31): the own one and another user's, opened as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(0, "stubs/server/seed.json");
        server.start();
        System.setProperty(BaseRestClient.PROPERTY_PRODUCTION_URL, server.baseUrl());
        signIn("ivan@example.ru", "ivan123");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(BaseRestClient.PROPERTY_PRODUCTION_URL);
    }

    private static void signIn(String email, String password) {
        AuthRestClient.getInstance().login(email, password).toBlocking().first();
        ProfileRestClient.getInstance().getMyProfile(QueryType.ONLY_NETWORK).toBlocking().first();
    }

    private static ProfileActivity openProfile(String username, ProfileActivity.ProfileMode mode) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("EXTRA_MODE", mode).putExtra("extra_user", username);
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        RecyclerView list = listOf(activity);
        FirstRunTest.waitUntil(() -> list.getAdapter().getItemCount() > 2 || shown(activity, R.id.empty_view));
        return activity;
    }

    private static RecyclerView listOf(android.app.Activity activity) {
        View own = activity.findViewById(R.id.profile_list);
        return (RecyclerView) (own != null ? own : activity.findViewById(R.id.user_profile_list));
    }

    private static boolean shown(android.app.Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts on the screen, snackbars included. */
    private static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(screenText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static String screenText(android.app.Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return screenText(activity.getWindow().getDecorView());
    }

    private static Intent nextStarted(android.app.Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void ownProfileFromTabCachedThenPulledAndFromProfileScreenWithBalanceAndGifts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Всем привет!", text(main, R.id.profile_status));
        FirstRunTest.waitUntil(() -> listOf(main).getAdapter().getItemCount() > 2);
        assertTrue(rowText(main, 1).contains("Рок и немного джаза."));
        assertTrue(screenText(main).contains("Баланс: 100"));
        assertFalse(shown(main, R.id.profile_gifts_widget));

        AuthRestClient.getInstance().login("olga@example.ru", "olga123").toBlocking().first();
        PayRestClient.getInstance().sendGift("ivan", "2", GiftPrivacyType.VISIBLE_FOR_ALL, "С праздником!").toBlocking().first();
        AuthRestClient.getInstance().login("ivan@example.ru", "ivan123").toBlocking().first();
        pullToRefresh(main.findViewById(R.id.profile_swipe_refresh_layout));
        FirstRunTest.waitUntil(() -> shown(main, R.id.profile_gifts_widget));
        assertTrue(shown(main, R.id.profile_gifts_widget));

        ProfileActivity own = openProfile("ivan", ProfileActivity.ProfileMode.NORMAL);
        assertTrue(rowText(own, 1).contains("Рок и немного джаза."));
        own.findViewById(R.id.profile_balance).performClick();
        assertEquals(BalanceActivity.class.getName(), nextStarted(own).getComponent().getClassName());
        own.findViewById(R.id.profile_gift_container).performClick();
        assertEquals(UserGiftsActivity.class.getName(), nextStarted(own).getComponent().getClassName());
    }

    /** The user's pull: SwipeRefreshLayout tells its listener. */
    static void pullToRefresh(View layout) throws Exception {
        java.lang.reflect.Field listener = layout.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The texts of a list row once the list is scrolled to it. */
    private static String rowText(android.app.Activity activity, int position) {
        RecyclerView list = listOf(activity);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return screenText(list);
    }

    @Test
    public void statusIsSetAndClearedFromOwnProfile() throws Exception {
        ProfileActivity own = openProfile("ivan", ProfileActivity.ProfileMode.NORMAL);
        setStatusInDialog(own, "Учу испанский");
        FirstRunTest.waitUntil(() -> text(own, R.id.profile_status).equals("Учу испанский"));
        assertEquals("Учу испанский", ProfileRestClient.getInstance().getUserInfo("ivan").toBlocking().first().getUser().getStatus());

        setStatusInDialog(own, "");
        FirstRunTest.waitUntil(() -> text(own, R.id.profile_status).equals("Нажмите, чтобы указать статус"));
        assertEquals("", ProfileRestClient.getInstance().getUserInfo("ivan").toBlocking().first().getUser().getStatus());
    }

    private static void setStatusInDialog(ProfileActivity own, String status) {
        own.findViewById(R.id.profile_status).performClick();
        shadowOf(Looper.getMainLooper()).idle();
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
        assertEquals("Задайте мне вопрос: http://localhost/ivan", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
