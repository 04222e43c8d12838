/*
 * Drives the login activity through its registration, licence and password-recovery screens under
 * Robolectric, with AppServerRule answering requests and its store checked afterwards. Each test
 * builds a fresh activity before it runs, moves between screens by clicking ids and draining the
 * main looper, types through AuthTest.type and reads field errors through AuthTest.error. Checks
 * done by the server arrive asynchronously. So assertions that follow a typed value or a click
 * poll with waitUntil instead of relying on one looper idle.
 */
package apiserver;

import static apiserver.AuthTest.error;
import static apiserver.AuthTest.type;
import static apiserver.AppServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.branedor.R;
import ru.branedor.presentation.activity.LoginActivity;
import ru.branedor.presentation.fragment.auth.LoginFragment;
import ru.branedor.presentation.widget.ValidatableEditText;

/** Registering (checks and errors), the licence page, recovery by e-mail and recovery by SMS. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndRecoveryTest {

    @Rule
    public final AppServerRule server = new AppServerRule();
    /**
     * Rebuilt before every test, so each test starts on the login screen with no fragment left
     * over from another test.
     */
    private LoginActivity login;

    @Before
    public void startServer() throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Clicks a view on the current screen, then runs the main looper's queued tasks. This means a
     * fragment switch or dialog posted by the click already exists when the next lookup runs.
     */
    private void click(int id) {
        login.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given string and that is
     * shown, meaning it and its ancestors are visible and attached. It returns false when nothing
     * matches. Used where the text sits in a dialog or page title rather than in a view with a
     * known id.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return true;
        }
        // The instanceof check is part of the loop condition, so a leaf view ends the loop at once
        // without a bad cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void registerMarksServerErrorsOnTheirFieldsThenSucceeds() throws Exception {
        click(R.id.login_register_btn);
        type(login, R.id.register_mail_edit, "ivan@example.ru");
        type(login, R.id.register_login_edit, "iv");
        // Waits until both fields carry an error, because their server checks answer separately.
        // Waiting for only one could read the other as still null.
        waitUntil(() -> error(login, R.id.register_mail_edit) != null && error(login, R.id.register_login_edit) != null);
        assertEquals("Этот e-mail уже зарегистрирован", error(login, R.id.register_mail_edit));
        assertEquals("Логин слишком короткий", error(login, R.id.register_login_edit));

        type(login, R.id.register_mail_edit, "pavel@example.ru");
        type(login, R.id.register_login_edit, "pavel");
        // A fixed pause before polling, so the checks set off by typing the new values can finish
        // before the button's enabled state is read.
        Thread.sleep(1500);
        waitUntil(() -> login.findViewById(R.id.register_register_btn).isEnabled());
        click(R.id.register_register_btn);
        // An empty password is refused without waiting for the server, so the error is read
        // straight after the click.
        assertEquals("Заполните поле", error(login, R.id.register_pass_edit));

        ((RadioButton) login.findViewById(R.id.register_male_radiobtn)).setChecked(true);
        // Appends three characters one at a time to the inner EditText. The gender radio is
        // checked first, so the only problem left is the short password, and that error arrives
        // asynchronously.
        for (char key : "pav".toCharArray()) {
            ((ValidatableEditText) login.findViewById(R.id.register_pass_edit)).getEditText().append(String.valueOf(key));
        }
        click(R.id.register_register_btn);
        waitUntil(() -> error(login, R.id.register_pass_edit) != null);
        assertEquals("Пароль слишком короткий", error(login, R.id.register_pass_edit));

        type(login, R.id.register_pass_edit, "pavel123");
        click(R.id.register_register_btn);
        // The label exists only once the success screen has replaced the form, so its presence is
        // the signal that registration finished.
        waitUntil(() -> login.findViewById(R.id.success_action_message_label) != null);
        assertEquals("Регистрация завершена. Письмо отправлено на pavel@example.ru",
                ((TextView) login.findViewById(R.id.success_action_message_label)).getText().toString());
        // Reads the new account from the server's store. The gender from the male radio is stored
        // as "m", and the password is stored as Store.md5 of what was typed, not as plain text.
        assertEquals("m", server.store.users.get("pavel").gender);
        assertEquals(Store.md5("pavel123"), server.store.users.get("pavel").pass);
    }

    @Test
    public void licenceOpensFromRegistration() throws Exception {
        click(R.id.login_register_btn);
        click(R.id.register_license_label);
        WebView page = (WebView) login.findViewById(R.id.license_web_view);
        // Checks only which URL the WebView was asked to load. The next line separately proves
        // that the asset is packaged with the app.
        assertEquals("file:///android_asset/html/agreement.html", shadowOf(page).getLastLoadedUrl());
        assertNotNull(login.getAssets().open("html/agreement.html"));
        // The title is searched for across the whole window, because it has no id to look up.
        assertTrue(shows(login.getWindow().getDecorView(), "Пользовательское соглашение"));
    }

    @Test
    public void recoveryByEmailChecksTheAddressThenReturnsToLogin() throws Exception {
        click(R.id.login_forget_pass_btn);
        // An address with nothing after the @ fails the app's own format check. So the resource
        // message is present right after the click, with no wait.
        type(login, R.id.recovery_pass_email_edit, "ivan@");
        click(R.id.recovery_pass_send_new_pass_btn);
        assertEquals(login.getString(R.string.email_invalid_msg), error(login, R.id.recovery_pass_email_edit));

        // A well-formed address that the server does not know gets the server's error, shown on
        // the same field.
        type(login, R.id.recovery_pass_email_edit, "nobody@example.ru");
        click(R.id.recovery_pass_send_new_pass_btn);
        waitUntil(() -> error(login, R.id.recovery_pass_email_edit) != null);
        assertEquals("Пользователь с таким e-mail не найден", error(login, R.id.recovery_pass_email_edit));

        type(login, R.id.recovery_pass_email_edit, "ivan@example.ru");
        click(R.id.recovery_pass_send_new_pass_btn);
        waitUntil(() -> login.findViewById(R.id.success_action_message_label) != null);
        assertEquals("Новый пароль отправлен на ivan@example.ru",
                ((TextView) login.findViewById(R.id.success_action_message_label)).getText().toString());
        // The recovery request sets needChangePassword on the stored account.
        assertTrue(server.store.users.get("ivan").needChangePassword);
        // The success screen removes itself after a delay and the login fragment becomes visible
        // again. Waiting for the label to disappear covers that delay.
        waitUntil(() -> login.findViewById(R.id.success_action_message_label) == null);
        assertTrue(login.getFragmentManager().findFragmentByTag(LoginFragment.TAG).isVisible());
    }

    @Test
    public void backFromTheRecoveryMessageBeforeItsDelayStaysOnRecovery() throws Exception {
        click(R.id.login_forget_pass_btn);
        type(login, R.id.recovery_pass_email_edit, "ivan@example.ru");
        click(R.id.recovery_pass_send_new_pass_btn);
        waitUntil(() -> login.findViewById(R.id.success_action_message_label) != null);
        // Back is pressed while the message is showing. Three seconds on the looper then run any
        // delayed task that is pending, and the recovery form must still be present afterwards.
        login.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertNotNull(login.findViewById(R.id.recovery_pass_email_edit));
    }

    @Test
    public void recoveryBySmsOpensTheSmsAppOrSaysThereIsNone() throws Exception {
        click(R.id.login_forget_pass_btn);
        // The SMS button first asks for confirmation in an alert. With no app registered for the
        // sms: intent, confirming shows a not-found message instead of starting anything.
        click(R.id.recovery_pass_send_sms_btn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(login.getWindow().getDecorView(), "Не найдено приложение для этого действия"));

        // Builds the same intent the app sends, with the number from resources under the sms:
        // scheme, and registers one app for it. From then on the package manager resolves that
        // intent.
        Intent sms = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("sms:" + login.getString(R.string.recovery_pass_sms_number)));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = "sms.app";
        app.activityInfo.name = "Sms";
        shadowOf(login.getPackageManager()).addResolveInfoForIntent(sms, app);
        click(R.id.recovery_pass_send_sms_btn);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The started activity must carry the same sms: URI, and the resource text in the sms_body
        // extra.
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(sms.getData(), started.getData());
        assertEquals(login.getString(R.string.recovery_pass_sms_text), started.getStringExtra("sms_body"));
    }
}
