/*
 * Robolectric tests of the app's login flow against the rule's server. They cover routing in
 * LoginActivity by stored session and user, the pre-entry profile load with its error, retry and
 * back, and field validation and wrong-password errors. They also cover the forced password change
 * handed back to LoginActivity as an activity result. Each test builds activities with `setup()`
 * and waits on the rule's looper helpers for network answers.
 */
package apiserver;

import static apiserver.AppServerRule.nextStarted;
import static apiserver.AppServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import ru.branedor.R;
import ru.branedor.domain.storage.SessionStorage;
import ru.branedor.domain.storage.UserStorage;
import ru.branedor.network.api.auth.AuthRestClient;
import ru.branedor.network.api.base.BaseRestClient;
import ru.branedor.presentation.activity.ChangePasswordActivity;
import ru.branedor.presentation.activity.LoginActivity;
import ru.branedor.presentation.activity.MainActivity;
import ru.branedor.presentation.fragment.auth.LoginFragment;
import ru.branedor.presentation.fragment.auth.PreEnterFragment;
import ru.branedor.presentation.widget.ValidatableEditText;

/** Routing at start, logging in, the pre-entry load and the forced password change. */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /**
     * A valid field gives null; otherwise the error text is read from the ValidatableEditText's
     * second child.
     */
    static String error(Activity activity, int field) {
        ValidatableEditText edit = (ValidatableEditText) activity.findViewById(field);
        return edit.isValid() ? null : ((TextView) edit.getChildAt(1)).getText().toString();
    }

    static void type(Activity activity, int field, String text) {
        ((ValidatableEditText) activity.findViewById(field)).setText(text);
    }

    @Test
    public void startRoutesBySessionAndStoredUser() throws Exception {
        // With no session, LoginActivity shows the login form.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(login.getFragmentManager().findFragmentByTag(LoginFragment.TAG));

        // Logging in through the client stores a session but no user, so the next start goes
        // through the pre-entry load.
        AuthRestClient.getInstance().login("olga", "olga123").toBlocking().first();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(login.getFragmentManager().findFragmentByTag(PreEnterFragment.TAG));
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The pre-entry load has stored the profile of the account that logged in.
        assertEquals("olga", UserStorage.getInstance().getUser().getUsername());

        // With both a session and a stored user, LoginActivity starts MainActivity at once during
        // `setup()` and finishes, so no waiting is needed.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void preEntryFailureOffersRetryAndBack() throws Exception {
        AuthRestClient.getInstance().login("olga", "olga123").toBlocking().first();
        // Opening and closing a socket gives a port nothing listens on, so requests to it are
        // refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty(BaseRestClient.PROPERTY_PRODUCTION_URL, "http://localhost:" + closed.getLocalPort());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View error = login.findViewById(R.id.pre_enter_error_container);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());

        // The URL is put back before the retry, so the retried load succeeds.
        System.setProperty(BaseRestClient.PROPERTY_PRODUCTION_URL, server.baseUrl());
        login.findViewById(R.id.pre_enter_retry_btn).performClick();
        // The error container hides at the click itself, before any answer arrives.
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());

        // Clearing the user forces another pre-entry load instead of the direct route to
        // MainActivity.
        UserStorage.getInstance().clearUser();
        System.setProperty(BaseRestClient.PROPERTY_PRODUCTION_URL, "http://localhost:" + closed.getLocalPort());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil(() -> again.findViewById(R.id.pre_enter_error_container).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.pre_enter_back_btn).performClick();
        // Back clears the session to the empty string and restarts LoginActivity.
        assertEquals("", SessionStorage.getInstance().getSession());
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logInWithEmailMarksWrongPasswordThenEntersMain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_mail_edit, "ivan@example.ru");
        login.findViewById(R.id.login_enter_btn).performClick();
        // The empty password is rejected locally, with no wait, so no request is made.
        assertEquals("Заполните поле", error(login, R.id.login_pass_edit));

        type(login, R.id.login_pass_edit, "ivan999");
        login.findViewById(R.id.login_enter_btn).performClick();
        // The wrong password is rejected only by the server, so the test waits for the error to
        // appear.
        waitUntil(() -> error(login, R.id.login_pass_edit) != null);
        assertEquals("Неверный логин или пароль", error(login, R.id.login_pass_edit));

        type(login, R.id.login_pass_edit, "ivan123");
        login.findViewById(R.id.login_enter_btn).performClick();
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("ivan", UserStorage.getInstance().getUser().getUsername());
    }

    @Test
    public void userWhoMustChangePasswordChangesItAndEnters() throws Exception {
        // The flag is set directly in the server's store before the login.
        server.store.users.get("sergey").needChangePassword = true;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_mail_edit, "sergey");
        type(login, R.id.login_pass_edit, "sergey123");
        login.findViewById(R.id.login_enter_btn).performClick();
        Intent change = nextStarted(login);
        assertEquals(ChangePasswordActivity.class.getName(), change.getComponent().getClassName());

        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class, change).setup().get();
        ((TextView) activity.findViewById(R.id.change_password_old)).setText("sergey123");
        ((TextView) activity.findViewById(R.id.change_password)).setText("sergey456");
        ((TextView) activity.findViewById(R.id.change_password_again)).setText("sergey654");
        activity.onMenuItemSelected(0, new RoboMenuItem(R.id.ok_button));
        // The mismatch is caught in the activity, before any request.
        assertEquals("Пароли не совпадают", ((TextView) activity.findViewById(R.id.change_password_again)).getError().toString());
        ((TextView) activity.findViewById(R.id.change_password_again)).setText("sergey456");
        activity.onMenuItemSelected(0, new RoboMenuItem(R.id.ok_button));
        // The activity finishes only after the server accepts the change.
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(server.store.users.get("sergey").needChangePassword);

        // Robolectric does not hand the result back by itself, so the test delivers the RESULT_OK
        // that LoginActivity waits for.
        shadowOf(login).receiveResult(change, Activity.RESULT_OK, null);
        Intent main = nextStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
