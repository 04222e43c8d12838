/*
 * Calls AuthRestClient and ProfileRestClient directly against AppServerRule's server, with the dev
 * URL property pointing where nothing listens. A login stores a session that the profile call then
 * uses. The profile answer fills the current username and the balance storage. The second test
 * shows that an unknown session surfaces as a RetrofitError caused by AuthenticationException, and
 * that turning FeatureFlag off sends the next request to the dev URL.
 */
package ru.branedor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import apiserver.AppServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.RetrofitError;
import ru.branedor.domain.FeatureFlag;
import ru.branedor.domain.data.UserFull;
import ru.branedor.domain.storage.BalanceStorage;
import ru.branedor.domain.storage.SessionStorage;
import ru.branedor.network.api.auth.AuthRestClient;
import ru.branedor.network.api.base.BaseRestClient;
import ru.branedor.network.api.base.QueryType;
import ru.branedor.network.api.profile.ProfileRestClient;
import ru.branedor.network.error.exception.AuthenticationException;
import ru.branedor.user.CurrentUserHelper;

/** The app's own clients against the API server replacement: signed log-in, session, profile, and the server switch. */
@RunWith(RobolectricTestRunner.class)
public class ServerContractTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Before
    public void startServer() throws Exception {
        // Nothing listens on port 1 of localhost, so any request sent to the dev URL fails as a
        // network error.
        System.setProperty(BaseRestClient.PROPERTY_DEV_URL, "http://localhost:1");
    }

    @After
    public void stopServer() {
        System.clearProperty(BaseRestClient.PROPERTY_DEV_URL);
    }

    @Test
    public void logInThenLoadOwnProfile() {
        AuthRestClient.getInstance().login("olga@example.ru", "olga123").toBlocking().first();
        // The login stores a non-empty session, which the profile request below relies on.
        assertTrue(!SessionStorage.getInstance().getSession().isEmpty());

        // ONLY_NETWORK makes the client ask the server instead of returning cached data.
        UserFull me = ProfileRestClient.getInstance().getMyProfile(QueryType.ONLY_NETWORK).toBlocking().first();

        assertEquals("olga", me.getUsername());
        assertEquals("olga", CurrentUserHelper.getCurrentUsername());
        // The balance storage is filled from the profile answer, not by a separate call.
        assertEquals(50, BalanceStorage.getInstance().getBalance());
    }

    @Test
    public void staleSessionIsAnAuthenticationErrorAndDevSwitchTakesTheNextRequest() {
        // The server does not know this session value, so the profile call is refused.
        SessionStorage.getInstance().setSession("stale");
        try {
            ProfileRestClient.getInstance().getMyProfile(QueryType.ONLY_NETWORK).toBlocking().first();
            fail();
        } catch (RetrofitError e) {
            assertTrue(e.getCause() instanceof AuthenticationException);
        }

        // With the flag off, the client sends the login to the dev URL, so it fails with
        // Kind.NETWORK. finally turns the flag back on, because the singleton outlives this test.
        FeatureFlag.getInstance().setEnabled(false);
        try {
            AuthRestClient.getInstance().login("olga@example.ru", "olga123").toBlocking().first();
            fail();
        } catch (RetrofitError e) {
            assertEquals(RetrofitError.Kind.NETWORK, e.getKind());
        } finally {
            FeatureFlag.getInstance().setEnabled(true);
        }
    }
}
