/*
 * Feeds ToastErrorHandler one kind of failure at a time on a newly built LoginActivity and reads
 * back the snackbar text. For authentication failures it also checks whether a login screen was
 * started and whether the session was cleared. Guest mode and the session live in singletons, so
 * the @After step resets them for the next test.
 */
package ru.branedor.presentation.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.IOException;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit.RetrofitError;
import retrofit.client.Response;
import ru.branedor.R;
import ru.branedor.domain.storage.AnonymousStorage;
import ru.branedor.domain.storage.SessionStorage;
import ru.branedor.network.error.exception.AuthenticationException;
import ru.branedor.network.error.exception.WebServiceException;
import ru.branedor.presentation.activity.LoginActivity;

/** Each kind of failure that the screens hand to the handler reaches its own message. */
@RunWith(RobolectricTestRunner.class)
public class ToastErrorHandlerTest {

    /**
     * The activity from the latest shown call, kept so that a test can read what it started.
     */
    private LoginActivity screen;

    @After
    public void leaveGuestMode() {
        AnonymousStorage.getInstance().setAnonymous(false);
        SessionStorage.getInstance().clearSession();
    }

    /**
     * A new screen per call keeps started intents and snackbars from an earlier call out of the
     * result. Idling the main looper lets the posted snackbar appear before its text view is
     * looked up.
     */
    private String shown(Throwable error) {
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        new ToastErrorHandler().handleError(screen.findViewById(android.R.id.content), error);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) screen.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void authErrorAsksAGuestToLogInButLogsAUserOut() {
        // The same wrapped AuthenticationException is handled twice. As a guest it asks the user
        // to log in, starts nothing and keeps the session. As a signed-in user it shows the
        // exception's message, starts LoginActivity with CLEAR_TASK and empties the session.
        RetrofitError auth = RetrofitError.unexpectedError("/me", new AuthenticationException("Сессия истекла"));
        AnonymousStorage.getInstance().setAnonymous(true);
        SessionStorage.getInstance().setSession("guest-session");
        assertEquals(text(R.string.need_login_msg), shown(auth));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("guest-session", SessionStorage.getInstance().getSession());

        AnonymousStorage.getInstance().setAnonymous(false);
        assertEquals("Сессия истекла", shown(auth));
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Masked, so that other flags on the intent don't affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals("", SessionStorage.getInstance().getSession());
    }

    @Test
    public void serverNetworkAndOtherErrorsShowTheirMessages() {
        Response http500 = new Response("/feed", 500, "Server Error", Collections.emptyList(), null);
        assertEquals(text(R.string.err_server_toast), shown(RetrofitError.httpError("/feed", http500, null, null)));
        assertEquals(text(R.string.err_connection_msg), shown(RetrofitError.networkError("/feed", new IOException())));
        // A WebServiceException wrapped by Retrofit shows its own message, and a throwable that is
        // not a RetrofitError gets the generic unknown text.
        assertEquals("Такой логин уже занят", shown(RetrofitError.unexpectedError("/signup", new WebServiceException("Такой логин уже занят", 203))));
        assertEquals(text(R.string.err_unknown_toast), shown(new IllegalStateException()));
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
