/*
 * Robolectric tests of push handling against the rule's server. Before each test the GcmRegistrar
 * singleton is reset, and the olga account logs in and loads its profile. The registration tests
 * start MainActivity and wait on the "preferences_gcm" flags, then compare the ids the server
 * stores for that user. The receive tests follow the system's path from an ordered broadcast to
 * GCMIntentService and check each notification's text, id and target screen.
 */
package apiserver;

import static apiserver.AppServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.branedor.R;
import ru.branedor.domain.data.Question;
import ru.branedor.domain.gcm.GcmRegistrar;
import ru.branedor.domain.gcm.GCMIntentService;
import ru.branedor.domain.storage.SessionStorage;
import ru.branedor.network.api.auth.AuthRestClient;
import ru.branedor.network.api.base.QueryType;
import ru.branedor.network.api.profile.ProfileRestClient;
import ru.branedor.presentation.activity.DetailAnswerActivity;
import ru.branedor.presentation.activity.LoginActivity;
import ru.branedor.presentation.activity.MainActivity;
import ru.branedor.presentation.activity.ProfileActivity;
import ru.branedor.presentation.activity.SettingsActivity;
import ru.branedor.presentation.activity.gift.UserGiftsActivity;

/** Push registration on the main screen's start, its withdrawal on log-out, and a received push. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Before
    public void signIn() throws Exception {
        // Robolectric keeps statics between tests, so setting the private instance to null makes
        // the next use build a new registrar.
        java.lang.reflect.Field registrar = GcmRegistrar.class.getDeclaredField("instance");
        registrar.setAccessible(true);
        registrar.set(null, null);
        AuthRestClient.getInstance().login("olga@example.ru", "olga123").toBlocking().first();
        ProfileRestClient.getInstance().getMyProfile(QueryType.ONLY_NETWORK).toBlocking().first();
    }

    private ArrayList<String> olgaIds() {
        synchronized (server.store) {
            // The copy is taken while holding the store's monitor, so asserts compare a snapshot
            // instead of the live list.
            return new ArrayList<>(server.store.users.get("olga").gcm);
        }
    }

    private static SharedPreferences gcmPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("preferences_gcm", Context.MODE_PRIVATE);
    }

    private void startMainUntilSent() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The sent flag turns true only once the server has taken the id.
        waitUntil(() -> gcmPrefs().getBoolean("KEY_GCM_ID_SENT", false));
    }

    @Test
    public void mainScreenRegistersOnceAndLogOutWithdrawsTheId() throws Exception {
        startMainUntilSent();
        ArrayList<String> ids = olgaIds();
        assertEquals(1, ids.size());
        assertEquals(ids.get(0), gcmPrefs().getString("KEY_GCM_ID", ""));

        startMainUntilSent();
        // The flag is already true, so the test sleeps to give a second registration time to show
        // before comparing lists.
        Thread.sleep(1000);
        assertEquals(ids, olgaIds());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Emptying the queue leaves only what the log-out starts.
        while (shadowOf(settings).getNextStartedActivity() != null) {
            // drops the main screens' permission requests
        }
        settings.findViewById(R.id.settings_logout).performClick();
        // Waits for both the server dropping the id and LoginActivity being started, since these
        // may come in either order.
        waitUntil(() -> olgaIds().isEmpty() && shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(olgaIds().isEmpty());
        assertEquals("", gcmPrefs().getString("KEY_GCM_ID", ""));
        assertTrue(SessionStorage.getInstance().getSession().isEmpty());
    }

    @Test
    public void newAppVersionPostsNewIdAndUnsentIdIsPostedNextStart() throws Exception {
        startMainUntilSent();
        String first = olgaIds().get(0);
        // A stored version of 0 differs from the app's, so the next start fetches a new id and
        // posts it, giving the server two ids.
        gcmPrefs().edit().putInt("last_version", 0).commit();
        startMainUntilSent();
        assertEquals(2, olgaIds().size());
        assertFalse(first.equals(gcmPrefs().getString("KEY_GCM_ID", "")));

        String session = SessionStorage.getInstance().getSession();
        // With cleared prefs and no session, the app gets an id but cannot post it: the flag stays
        // false and the server keeps its two ids.
        gcmPrefs().edit().clear().commit();
        SessionStorage.getInstance().clearSession();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> !gcmPrefs().getString("KEY_GCM_ID", "").isEmpty());
        Thread.sleep(500);
        assertFalse(gcmPrefs().getBoolean("KEY_GCM_ID_SENT", false));
        assertEquals(2, olgaIds().size());

        // With the session back, the next start posts the id that was left unsent.
        SessionStorage.getInstance().setSession(session);
        startMainUntilSent();
        assertTrue(olgaIds().contains(gcmPrefs().getString("KEY_GCM_ID", "")));
    }

    private static Intent push(String collapseKey, String title) {
        // The GCM receive action, with the app's package as category.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.addCategory("ru.branedor");
        intent.putExtra("collapse_key", collapseKey);
        intent.putExtra("title", title);
        // These extras give the question id and the user that the notification's target screens
        // receive.
        intent.putExtra("response_id", "q7");
        intent.putExtra("username", "ivan");
        return intent;
    }

    /** The system's path: the ordered broadcast reaches GCMBroadcastReceiver, which starts GCMIntentService. */
    private static Notification receive(String collapseKey, String title, int notificationId) {
        Context app = RuntimeEnvironment.getApplication();
        // Idling the main looper delivers the ordered broadcast, whose receiver starts the
        // service.
        app.sendOrderedBroadcast(push(collapseKey, title), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        // `handleIntent` runs the service's work on this thread, so the notification exists when
        // it returns.
        Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each collapse key has its own id: inbox 20, feedback 21, follow 22, like 23, gift 24,
        // comment 25, signup 26.
        return shadowOf(manager).getNotification(notificationId);
    }

    private static Intent opened(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void eachCollapseKeyShowsItsNotificationAndOpensItsScreen() throws Exception {
        Notification inbox = receive("inbox", "Новый вопрос", 20);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), shadowOf(inbox).getContentTitle().toString());
        assertEquals("Новый вопрос", shadowOf(inbox).getContentText().toString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened(inbox)).setup().get();
        // An inbox push opens MainActivity on the pager's page 3.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.main_view_pager)).getCurrentItem());

        Notification follow = receive("follow", "Иван читает вас", 22);
        Intent profile = opened(follow);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("ivan", profile.getStringExtra("extra_user"));
        assertTrue((profile.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        String[][] others = {{"feedback", "21", DetailAnswerActivity.class.getName()},
                {"like", "23", DetailAnswerActivity.class.getName()},
                {"gift", "24", UserGiftsActivity.class.getName()},
                {"comment", "25", DetailAnswerActivity.class.getName()},
                {"signup", "26", ProfileActivity.class.getName()}};
        for (String[] key : others) {
            Notification n = receive(key[0], "Событие " + key[0], Integer.parseInt(key[1]));
            assertEquals("Событие " + key[0], shadowOf(n).getContentText().toString());
            assertEquals(key[2], opened(n).getComponent().getClassName());
            if (key[2].equals(DetailAnswerActivity.class.getName())) {
                Question question = (Question) opened(n).getSerializableExtra("question");
                assertEquals("q7", question.getId());
                // A feedback question has no receiving user; the other keys address it to the
                // signed-in olga account.
                assertEquals(key[0].equals("feedback") ? null : "olga", question.getTo().getUsername());
            }
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The feedback notification is checked again after the later pushes, which must not have
        // changed its intent.
        assertEquals(null, ((Question) opened(shadowOf(manager).getNotification(21)).getSerializableExtra("question")).getTo().getUsername());
        receive("unknown", "Ничего", 27);
        // The unknown key adds nothing, so exactly seven notifications remain: ids 20 to 26.
        assertEquals(7, shadowOf(manager).size());
    }
}
