/*
 * Signs in through each social button of the login activity, with OAuthProvider pointed at
 * AppServerRule's base URL through a system property that is set before each test and cleared
 * after it. signIn clears the stored session and user and taps a button. It then builds any
 * activity the tap started, picks an account through pickAccount, and hands that activity's result
 * back to the login activity. The outcome is either a start of MainActivity or a RegisterFragment
 * whose fields come from the network's answer.
 */
package apiserver;

import static apiserver.AppServerRule.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.branedor.R;
import ru.branedor.domain.storage.SessionStorage;
import ru.branedor.domain.storage.UserStorage;
import ru.branedor.presentation.activity.LoginActivity;
import ru.branedor.presentation.activity.MainActivity;
import ru.branedor.presentation.fragment.auth.RegisterFragment;
import ru.branedor.presentation.social.auth.oauth.OAuthProvider;
import ru.branedor.presentation.widget.ValidatableEditText;

/** Logging in with each social network through the sign-in pages of the API server replacement. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Before
    public void startServer() throws Exception {
        // Set before any activity is built, so the OAuth flows read the server's address from the
        // first request on.
        System.setProperty(OAuthProvider.PROPERTY_OAUTH_URL, server.baseUrl());
    }

    @After
    public void stopServer() {
        // Cleared so later test classes in the same JVM do not inherit the server's address.
        System.clearProperty(OAuthProvider.PROPERTY_OAUTH_URL);
    }

    /** Taps a network's button and, as the user does on its sign-in page, follows the link that names the account. */
    private LoginActivity signIn(int button, String account) throws Exception {
        // The storage singletons outlive each call. Clearing them means every sign-in starts with
        // no session or user from the network used before it.
        SessionStorage.getInstance().clearSession();
        UserStorage.getInstance().clearUser();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(login).getNextStartedActivity();
        // When the tap started an activity, it is built from the component's class name with the
        // same intent. When nothing was started, the flow runs inside the login activity, which
        // then plays both roles.
        Activity web = started == null ? login : Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AppServerRule.pickAccount(account);
        if (started != null) {
            // Delivers the web activity's result code and data to the login activity as if that
            // activity had finished. This is how the login activity learns the chosen account.
            shadowOf(login).receiveResult(started, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        }
        return login;
    }

    private static void assertEntersMain(LoginActivity login) throws Exception {
        // Passes only if the next activity the login activity started is MainActivity.
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    private static void assertRegisterPrefilled(LoginActivity login, String email, String username) throws Exception {
        // The registration screen opens asynchronously after the network's answer, so the test
        // polls for the fragment before reading its fields.
        AppServerRule.waitUntil(() -> login.getFragmentManager().findFragmentByTag(RegisterFragment.TAG) != null);
        assertNotNull(login.getFragmentManager().findFragmentByTag(RegisterFragment.TAG));
        assertEquals(email, ((ValidatableEditText) login.findViewById(R.id.register_mail_edit)).getText());
        assertEquals(username, ((ValidatableEditText) login.findViewById(R.id.register_login_edit)).getText());
    }

    @Test
    public void eachNetworkLogsInOrOpensRegistrationPrefilled() throws Exception {
        assertEntersMain(signIn(R.id.social_net_vk_btn, "Иван Петров"));
        // After each login, the stored user is the account the server maps the chosen name to.
        assertEquals("ivan", UserStorage.getInstance().getUser().getUsername());
        assertEntersMain(signIn(R.id.social_net_ok_btn, "Сергей Кузнецов"));
        assertEquals("sergey", UserStorage.getInstance().getUser().getUsername());

        assertRegisterPrefilled(signIn(R.id.social_net_fb, "Мария Иванова"), "maria@example.ru", "maria.fb");
        // An answer that has no e-mail leaves the mail field empty, while the username is still
        // filled.
        assertRegisterPrefilled(signIn(R.id.social_net_tw_btn, "Алексей Попов"), "", "alexey_tw");
        // The app reads register data only from Facebook's and Twitter's answers.
        assertRegisterPrefilled(signIn(R.id.social_net_instagtam_btn, "Анастасия Лебедева"), "", "");
    }

    @Test
    public void refusalOnTheNetworksPageLeavesTheLoginScreen() throws Exception {
        // Choosing the refusal entry ends the flow without an account.
        LoginActivity login = signIn(R.id.social_net_fb, "Отказать");
        // Drains work posted after the result, so a registration screen opened late would still be
        // caught by the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(login.getFragmentManager().findFragmentByTag(RegisterFragment.TAG));
        assertFalse(SessionStorage.getInstance().hasSession());
    }
}
