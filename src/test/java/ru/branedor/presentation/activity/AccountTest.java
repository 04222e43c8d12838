/*
 * Drives the settings screens for changing the login, the e-mail and the password against the
 * server run by AppServerRule. An account is signed in before each test and logged out after it.
 * Each test opens SettingsActivity through SettingsTest.openSettings, taps a row, fills fields and
 * presses the ok menu item. Checks made on the device put an error on a field at once, while
 * server answers arrive later, so tests wait on screen text with AppServerRule.waitUntil. Each
 * result is confirmed with a fresh login through AuthRestClient.
 */
package ru.branedor.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import apiserver.AppServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.branedor.R;
import ru.branedor.network.api.auth.AuthRestClient;
import ru.branedor.user.AuthHandler;

/** The login, e-mail and password screens of settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Before
    public void signIn() throws Exception {
        // Every test starts from this account and password; the password tests check logins
        // against them.
        AppServerRule.signIn("ivan@example.ru", "ivan123");
    }

    @After
    public void stopServer() {
        // Logs the app out after each test so that the next test signs in from scratch.
        AuthHandler.logout();
    }

    /**
     * Taps the given row and idles the main looper so the screen it opens is in place before its
     * fields are looked up. It returns the same settings activity, which holds those fields.
     */
    private static SettingsActivity open(int row) throws Exception {
        SettingsActivity settings = SettingsTest.openSettings();
        settings.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private static void type(SettingsActivity settings, int field, String text) {
        ((EditText) settings.findViewById(field)).setText(text);
    }

    private static void ok(SettingsActivity settings) {
        // The ok button is a menu item, so it is pressed through the shadow. Idling afterwards
        // runs the pending main-thread work, so field errors are set before the next assertion.
        shadowOf(settings).clickMenuItem(R.id.ok_button);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs in synchronously with toBlocking().first(). A refused login surfaces as a
     * RuntimeException, which is read as false.
     */
    private static boolean signsIn(String email, String password) {
        try {
            AuthRestClient.getInstance().login(email, password).toBlocking().first();
            return true;
        } catch (RuntimeException refused) {
            return false;
        }
    }

    @Test
    public void changeLoginShowsCurrentLogin() throws Exception {
        SettingsActivity settings = open(R.id.settings_change_login);
        // The current login is shown inside a longer text, so only containment is checked.
        assertTrue(((TextView) settings.findViewById(R.id.change_login_current)).getText().toString().contains("ivan"));
    }

    @Test
    public void emailIsChangedAfterAnEmptyPasswordIsRefused() throws Exception {
        SettingsActivity settings = open(R.id.settings_change_email);
        type(settings, R.id.change_email, "ivan.new@example.ru");
        ok(settings);
        // An empty password is refused on the device: the error goes on the password field, and
        // the e-mail field has none.
        assertEquals("Неверный пароль", ((EditText) settings.findViewById(R.id.change_email_password)).getError().toString());
        assertNull(((EditText) settings.findViewById(R.id.change_email)).getError());

        type(settings, R.id.change_email_password, "ivan123");
        ok(settings);
        // The server's answer arrives later, so the test waits for the success text.
        AppServerRule.waitUntil(() -> SettingsTest.screenText(settings).contains("E-mail изменён"));
        assertTrue(SettingsTest.screenText(settings).contains("E-mail изменён"));
        // The new e-mail now logs in with the unchanged password.
        assertTrue(signsIn("ivan.new@example.ru", "ivan123"));
    }

    @Test
    public void wrongPasswordKeepsEmail() throws Exception {
        SettingsActivity settings = open(R.id.settings_change_email);
        type(settings, R.id.change_email, "ivan.new@example.ru");
        type(settings, R.id.change_email_password, "wrong1");
        ok(settings);
        // A wrong password goes to the server and comes back as an error text on screen.
        AppServerRule.waitUntil(() -> SettingsTest.screenText(settings).contains("Неверный пароль"));
        assertTrue(SettingsTest.screenText(settings).contains("Неверный пароль"));
        // The old e-mail still logs in, so the server did not change it.
        assertTrue(signsIn("ivan@example.ru", "ivan123"));
    }

    @Test
    public void passwordIsChangedAfterAMismatchIsRefused() throws Exception {
        SettingsActivity settings = open(R.id.settings_change_password);
        type(settings, R.id.change_password_old, "ivan123");
        type(settings, R.id.change_password, "ivan456");
        type(settings, R.id.change_password_again, "ivan654");
        ok(settings);
        // Different new passwords are refused before any request is made, with the error on the
        // repeat field.
        assertEquals("Пароли не совпадают", ((EditText) settings.findViewById(R.id.change_password_again)).getError().toString());

        type(settings, R.id.change_password_again, "ivan456");
        ok(settings);
        AppServerRule.waitUntil(() -> SettingsTest.screenText(settings).contains("Пароль изменён"));
        assertTrue(SettingsTest.screenText(settings).contains("Пароль изменён"));
        // The new password now logs in.
        assertTrue(signsIn("ivan@example.ru", "ivan456"));
    }
}
