/*
 * Drives SettingsActivity as opened from MainActivity's menu, with a sign-in before each test and
 * a logout after it. openSettings waits until the privacy text is filled, which is taken as the
 * sign that the settings have loaded. Changes made in the UI are checked by reading the settings
 * back from the server through SettingsRestClient, and screenText flattens the screen's texts for
 * the confirmation messages.
 */
package ru.branedor.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import apiserver.AppServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.branedor.R;
import ru.branedor.domain.data.UserFull;
import ru.branedor.network.api.settings.SettingsRestClient;
import ru.branedor.network.api.settings.response.SettingsResponse;
import ru.branedor.user.AuthHandler;

/** The settings screen opened from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Before
    public void signIn() throws Exception {
        AppServerRule.signIn("olga@example.ru", "olga123");
    }

    @After
    public void stopServer() {
        // Logs out so the next test's sign-in starts from no session.
        AuthHandler.logout();
    }

    /** Opens settings as the main menu does and waits for the loaded settings. */
    static SettingsActivity openSettings() throws Exception {
        // Built without an intent, so MainActivity opens on its default tab before the settings
        // menu item is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent next = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        // The privacy text is empty until the server settings arrive, so a non-zero length marks
        // the load.
        AppServerRule.waitUntil(() -> ((TextView) settings.findViewById(R.id.settings_privacy_text)).length() > 0);
        return settings;
    }

    static String screenText(View view) {
        // Any TextView subclass, buttons and switches included, adds its own text and a newline
        // without descending further. Visibility is not checked, unlike QuestionTest.texts.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(screenText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    static String screenText(SettingsActivity activity) {
        return screenText(activity.getWindow().getDecorView());
    }

    private static SettingsResponse serverSettings() {
        return SettingsRestClient.getInstance().getSettings().toBlocking().first();
    }

    @Test
    public void settingsLoadWithUserAndServerValues() throws Exception {
        SettingsActivity settings = openSettings();
        String text = screenText(settings);
        assertTrue(text, text.contains("Ольга Смирнова"));
        // The privacy label shows the level of any-user questions for a fresh account.
        assertEquals("Все", ((TextView) settings.findViewById(R.id.settings_privacy_text)).getText().toString());
        assertTrue(((SwitchCompat) settings.findViewById(R.id.settings_allow_comment)).isChecked());
    }

    @Test
    public void commentsSwitchIsSentBothWays() throws Exception {
        SettingsActivity settings = openSettings();
        SwitchCompat allow = (SwitchCompat) settings.findViewById(R.id.settings_allow_comment);
        // One tap turns comments off and saves; the saved-settings message marks the end of the
        // request.
        allow.performClick();
        AppServerRule.waitUntil(() -> screenText(settings).contains("Настройки сохранены"));
        assertFalse(serverSettings().isAllowComments());

        allow.performClick();
        // The second tap has no message to wait on, so the test polls the server until the value
        // is back on.
        AppServerRule.waitUntil(() -> serverSettings().isAllowComments());
        assertTrue(serverSettings().isAllowComments());
    }

    @Test
    public void anonymousQuestionsLevelIsChosenInDialog() throws Exception {
        SettingsActivity settings = openSettings();
        // Dialog list position 2 is the "none" level, and position 1 is registered users.
        chooseLevel(settings, 2);
        assertEquals("Никто", ((TextView) settings.findViewById(R.id.settings_privacy_text)).getText().toString());
        AppServerRule.waitUntil(() -> serverSettings().getPrivateLevel() == UserFull.PrivateLevel.NONE);
        assertEquals(UserFull.PrivateLevel.NONE, serverSettings().getPrivateLevel());

        chooseLevel(settings, 1);
        AppServerRule.waitUntil(() -> serverSettings().getPrivateLevel() == UserFull.PrivateLevel.REGISTERED);
        assertEquals(UserFull.PrivateLevel.REGISTERED, serverSettings().getPrivateLevel());
        // Reopening the dialog must preselect the saved level at position 1.
        assertEquals(1, ((AlertDialog) openLevelDialog(settings)).getListView().getCheckedItemPosition());
    }

    private static Dialog openLevelDialog(SettingsActivity settings) {
        settings.findViewById(R.id.settings_anon_questions).performClick();
        // Idling the main looper lets the dialog show before the latest one is taken.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void chooseLevel(SettingsActivity settings, int position) {
        AlertDialog dialog = (AlertDialog) openLevelDialog(settings);
        // A null view is enough here; the position and the id are both passed as the index.
        dialog.getListView().performItemClick(null, position, position);
        // The level is only applied on the positive button, and the looper is idled so its UI
        // update runs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void supportAndPaymentsRowsOfferMailApps() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.settings_support_email).performClick();
        assertMailTo(settings, settings.getString(R.string.support_email));
        settings.findViewById(R.id.settings_payments_email).performClick();
        assertMailTo(settings, settings.getString(R.string.payments_email));
    }

    private static void assertMailTo(SettingsActivity settings, String address) {
        // The row wraps the mail intent in a chooser, so the message/rfc822 intent sits in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        // The first EXTRA_EMAIL recipient must equal the address from the string resource.
        assertEquals(address, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void aboutShowsVersionAndLicence() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.settings_about).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String version = ((TextView) settings.findViewById(R.id.about_version)).getText().toString();
        // "Версия" followed by one word without spaces, so any version string fits.
        assertTrue(version, version.matches("Версия \\S+"));

        settings.findViewById(R.id.about_license_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView license = (WebView) settings.findViewById(R.id.license_web_view);
        // The licence is loaded from the app's assets; the next line checks that the asset exists
        // and its first byte is positive, so it is not empty.
        assertEquals("file:///android_asset/html/agreement.html", shadowOf(license).getLastLoadedUrl());
        assertTrue(settings.getAssets().open("html/agreement.html").read() > 0);
    }
}
