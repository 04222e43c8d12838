/*
 * Robolectric tests of guest browsing and of leaving a session. A guest opens a profile from the
 * people grid and is sent to log in when trying to send a gift. Logging out from settings removes
 * the session on the server, and a session the server does not know still ends on a cleared login
 * screen. `findText` searches the window's views for dialog texts by their string resources.
 */
package apiserver;

import static apiserver.AppServerRule.nextStarted;
import static apiserver.AppServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.branedor.R;
import ru.branedor.domain.storage.AnonymousStorage;
import ru.branedor.domain.storage.SessionStorage;
import ru.branedor.presentation.activity.LoginActivity;
import ru.branedor.presentation.activity.MainAnonymousActivity;
import ru.branedor.presentation.activity.ProfileActivity;
import ru.branedor.presentation.activity.SettingsActivity;

/** Browsing as a guest and the log-in prompt, logging out from settings and the forced log-out. */
@RunWith(RobolectricTestRunner.class)
public class GuestAndLogoutTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /**
     * Depth-first search in child order; it returns the first TextView whose text equals the given
     * one, or null.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void guestOpensAProfileFromThePeopleGridAndIsAskedToLogInToSendAGift() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The guest button sets the anonymous flag and starts MainAnonymousActivity, checked
        // without waiting.
        login.findViewById(R.id.login_anonymous_btn).performClick();
        Intent guest = shadowOf(login).getNextStartedActivity();
        assertEquals(MainAnonymousActivity.class.getName(), guest.getComponent().getClassName());
        assertTrue(AnonymousStorage.getInstance().isAnonymous());

        MainAnonymousActivity main = Robolectric.buildActivity(MainAnonymousActivity.class, guest).setup().get();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.people_grid);
        // Rows: the popular grid, the placeholder, people, the footer.
        waitUntil(() -> grid.getAdapter().getItemCount() > 3);
        // Position 2 is the first person, after the popular grid and the placeholder.
        AppServerRule.row(grid, 2).performClick();
        Intent profile = nextStarted(main);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile is opened by a username that exists in the server's store.
        assertTrue(server.store.users.containsKey(profile.getStringExtra("extra_user")));

        ProfileActivity page = Robolectric.buildActivity(ProfileActivity.class, profile).setup().get();
        // The gift button is looked up until it exists, since the profile page may add it only
        // once the profile has loaded.
        waitUntil(() -> page.findViewById(R.id.profile_send_gift) != null);
        page.findViewById(R.id.profile_send_gift).performClick();
        // Idling shows the login prompt posted by the click.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findText(page.getWindow().getDecorView(), page.getString(R.string.need_login_msg)));
        findText(page.getWindow().getDecorView(), page.getString(R.string.go_msg_btn)).performClick();
        Intent forGuest = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), forGuest.getComponent().getClassName());
        // The login screen is opened with the guest extra set.
        assertTrue(forGuest.getBooleanExtra("extra_how_guest", false));
    }

    @Test
    public void logoutFromSettingsEndsTheSessionOnTheServer() throws Exception {
        AppServerRule.signIn("olga", "olga123");
        // The session is kept to check afterwards that the server no longer holds it.
        String session = SessionStorage.getInstance().getSession();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_logout).performClick();
        Intent next = nextStarted(settings);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK drops the signed-in screens from the back stack.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(SessionStorage.getInstance().hasSession());
        assertFalse(server.store.sessions.containsKey(session));
    }

    @Test
    public void expiredSessionIsLoggedOutToTheLoginScreen() throws Exception {
        AppServerRule.signIn("ivan", "ivan123");
        // A session the server does not know; log-out must still clear the local session and reach
        // LoginActivity.
        SessionStorage.getInstance().setSession("expired");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_logout).performClick();
        Intent next = nextStarted(settings);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(SessionStorage.getInstance().hasSession());
    }
}
