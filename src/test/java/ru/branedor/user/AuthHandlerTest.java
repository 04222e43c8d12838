/*
 * Hands AuthHandler parsed server responses and calls logout, then reads the storage singletons
 * and prefs to see what was kept and what was dropped. Each test sets the singletons' state first,
 * because that state may carry over between tests. awaitStored is shared with StoredStateTest for
 * keys that are written on a worker.
 */
package ru.branedor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.branedor.App;
import ru.branedor.domain.data.Filter;
import ru.branedor.domain.data.Sex;
import ru.branedor.domain.data.UserFull;
import ru.branedor.domain.storage.AnonymousStorage;
import ru.branedor.domain.storage.FilterStorage;
import ru.branedor.domain.storage.SessionStorage;
import ru.branedor.domain.storage.UserStorage;
import ru.branedor.domain.storage.UsernameHistory;
import ru.branedor.network.api.auth.response.AuthorizationResponse;
import ru.branedor.network.api.auth.response.AuthorizationSocialNetResponse;

/** What a sign-in keeps and a sign-out drops. */
@RunWith(RobolectricTestRunner.class)
public class AuthHandlerTest {

    private static <T> T parse(String json, Class<T> type) {
        // Builds responses with Gson from JSON, as a server would send them.
        return new com.google.gson.Gson().fromJson(json, type);
    }

    /** The storages save on a worker: waits until the key holds a value. */
    public static void awaitStored(String key) {
        // Polls for up to 5 seconds, yielding between reads. On timeout it returns without failing
        // and leaves the caller's assertion to report it.
        long end = System.currentTimeMillis() + 5000;
        while (PrefsUtil.getString(App.getAppContext(), key).isEmpty() && System.currentTimeMillis() < end) {
            Thread.yield();
        }
    }

    @Test
    public void logInStoresSessionLeavesGuestModeAndRemembersName() {
        // Starting with no session and guest mode on shows that handleAuthorization itself sets
        // the session and leaves guest mode.
        SessionStorage.getInstance().clearSession();
        AnonymousStorage.getInstance().setAnonymous(true);

        AuthHandler.handleAuthorization(parse("{\"status\":\"ok\",\"session\":\"abc\",\"username\":\"masha\"}",
                AuthorizationResponse.class));

        assertEquals("abc", SessionStorage.getInstance().getSession());
        assertTrue(SessionStorage.getInstance().hasSession());
        assertFalse(AnonymousStorage.getInstance().isAnonymous());
        // The newest username is at index 0 of the history.
        assertEquals("masha", UsernameHistory.getInstance().getUsernames().get(0));
    }

    @Test
    public void socialRegisterAnswerStoresNothing() {
        SessionStorage.getInstance().clearSession();
        AuthorizationSocialNetResponse register = new AuthorizationSocialNetResponse();
        // A social answer with status register carries no session to keep, and the session stays
        // empty.
        register.setStatus("register");

        AuthHandler.handleAuthorization(register);

        assertFalse(SessionStorage.getInstance().hasSession());
    }

    @Test
    public void logOutDropsSessionProfileAndFilter() {
        SessionStorage.getInstance().setSession("abc");
        AnonymousStorage.getInstance().setAnonymous(false);
        UserFull user = new UserFull();
        user.setUsername("masha");
        user.setSex(Sex.FEMALE);
        UserStorage.getInstance().setUser(user);
        Filter filter = new Filter();
        filter.setAgeFrom(20);
        FilterStorage.getInstance().setFilter(filter);
        // Waiting for both keys before logout makes the later checks show logout removing
        // persisted data, not a save that had not happened yet.
        awaitStored("KEY_USER");
        awaitStored("KEY_FILTER");

        AuthHandler.logout();

        assertEquals("", SessionStorage.getInstance().getSession());
        assertNull(UserStorage.getInstance().getUser());
        // The check is repeated on a new UserStorage instance, so a user still persisted for it to
        // load would show up as non-null.
        assertNull(new UserStorage().getUser());
        assertEquals("", PrefsUtil.getString(App.getAppContext(), "KEY_FILTER"));
        assertEquals("", CurrentUserHelper.getCurrentUsername());
    }
}
