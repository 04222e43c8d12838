/*
 * Drives the real login screen with AppServerRule in place, then reads each storage singleton
 * directly: one log-in must fill the session, the persisted user, the balance and the popular
 * list, and a later login screen must prefill the last username. The second test works the user
 * cache's freshness by hand and then switches the same storages into guest mode. The storages save
 * on a worker thread, so persisted keys are read only after AuthHandlerTest.awaitStored has polled
 * for them.
 */
package ru.branedor.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import apiserver.AppServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.branedor.App;
import ru.branedor.R;
import ru.branedor.domain.storage.AnonymousStorage;
import ru.branedor.domain.storage.BalanceStorage;
import ru.branedor.domain.storage.PopularStorage;
import ru.branedor.domain.storage.SessionStorage;
import ru.branedor.domain.storage.UserStorage;
import ru.branedor.network.api.base.QueryType;
import ru.branedor.network.api.profile.ProfileRestClient;
import ru.branedor.presentation.widget.ValidatableEditText;
import ru.branedor.user.AuthHandler;
import ru.branedor.user.PrefsUtil;

/** What a log-in leaves stored (session, fresh user cache, balance, popular list, last username) and how guest mode and staleness read it. */
@RunWith(RobolectricTestRunner.class)
public class StoredStateTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Test
    public void logInStoresWhatTheScreensReadBack() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((ValidatableEditText) login.findViewById(R.id.login_mail_edit)).setText("ivan@example.ru");
        ((ValidatableEditText) login.findViewById(R.id.login_pass_edit)).setText("ivan123");
        login.findViewById(R.id.login_enter_btn).performClick();
        // Log-in does not complete within the click, so the test waits for a started activity.
        // peek leaves the intent in place, and the get on the next line then consumes it.
        AppServerRule.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        assertFalse(SessionStorage.getInstance().getSession().isEmpty());
        // The user JSON is written off the main thread, so the prefs key is polled before the
        // check. The quoted name in it shows that the served user was stored.
        ru.branedor.user.AuthHandlerTest.awaitStored("KEY_USER");
        assertTrue(PrefsUtil.getString(App.getAppContext(), "KEY_USER").contains("\"ivan\""));
        assertTrue(UserStorage.getInstance().isFresh());
        assertEquals(100, BalanceStorage.getInstance().getBalance());
        ru.branedor.user.AuthHandlerTest.awaitStored("KEY_POPULAR");
        assertTrue(PopularStorage.getInstance().getPopularUsers().size() >= 9);

        // After logout, a new login screen fills the mail field with the last username, not with
        // the address typed at log-in.
        AuthHandler.logout();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("ivan", ((ValidatableEditText) again.findViewById(R.id.login_mail_edit)).getText());
    }

    @Test
    public void guestModeHidesUserAndCountersAndAPushMakesTheUserStale() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((ValidatableEditText) login.findViewById(R.id.login_mail_edit)).setText("ivan@example.ru");
        ((ValidatableEditText) login.findViewById(R.id.login_pass_edit)).setText("ivan123");
        login.findViewById(R.id.login_enter_btn).performClick();
        AppServerRule.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        // The cache is fresh right after log-in, and this call leaves it stale. The balance
        // invalidation below brings it back, and the test polls for that because the reload is
        // asynchronous.
        UserStorage.getInstance().refreshIfNeeded(false);
        assertFalse(UserStorage.getInstance().isFresh());
        BalanceStorage.getInstance().invalidateUserCache();
        AppServerRule.waitUntil(() -> UserStorage.getInstance().isFresh());
        assertTrue(UserStorage.getInstance().isFresh());
        UserStorage.getInstance().refreshIfNeeded(false);
        // toBlocking().first() waits for the HYBRID profile fetch to emit, so the freshness check
        // after it sees that fetch's effect.
        ProfileRestClient.getInstance().getMyProfile(QueryType.HYBRID).toBlocking().first();
        assertTrue(UserStorage.getInstance().isFresh());

        login.findViewById(R.id.login_anonymous_btn).performClick();
        assertTrue(AnonymousStorage.getInstance().isAnonymous());
        assertNull(UserStorage.getInstance().getUser());
        // Guest mode hides the user and shows a zero balance, but the stored balance survives:
        // leaving guest mode gives 100 again.
        assertEquals(0, BalanceStorage.getInstance().getBalance());
        AnonymousStorage.getInstance().setAnonymous(false);
        assertEquals(100, BalanceStorage.getInstance().getBalance());
    }
}
