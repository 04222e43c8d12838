/*
 * Drives the hidden developer switch on the log-in screen from start to finish. Two local stub
 * servers are set up, and their base URLs are published under the property names BaseRestClient
 * defines. The production server is stopped straight away, so a log-in that still succeeds can
 * only have reached the dev server. The test long-presses the logo twice and turns the production
 * switch off in the settings screen. It then logs in and waits for a session. @After clears both
 * properties and turns the FeatureFlag singleton back on, because that singleton outlives the
 * test.
 */
package ru.branedor.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import apiserver.ApiServer;
import apiserver.AppServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.branedor.R;
import ru.branedor.domain.FeatureFlag;
import ru.branedor.domain.storage.SessionStorage;
import ru.branedor.network.api.base.BaseRestClient;
import ru.branedor.presentation.widget.ValidatableEditText;

/** Two long presses on the log-in logo open the developer switch; after "dev" the log-in goes to the dev URL. */
@RunWith(RobolectricTestRunner.class)
public class DevSwitchTest {

    private ApiServer dev;

    @Before
    public void startServers() throws Exception {
        ApiServer production = new ApiServer(0, "stubs/server/seed.json");
        System.setProperty(BaseRestClient.PROPERTY_PRODUCTION_URL, production.baseUrl());
        // The production URL is recorded before the server stops, so any request sent there fails
        // and only the dev server can answer.
        production.stop();
        dev = new ApiServer(0, "stubs/server/seed.json");
        dev.start();
        System.setProperty(BaseRestClient.PROPERTY_DEV_URL, dev.baseUrl());
    }

    @After
    public void stopServers() {
        dev.stop();
        System.clearProperty(BaseRestClient.PROPERTY_PRODUCTION_URL);
        System.clearProperty(BaseRestClient.PROPERTY_DEV_URL);
        // The test leaves the flag off; setting it back to true keeps the singleton's state from
        // leaking into later tests in the same process.
        FeatureFlag.getInstance().setEnabled(true);
    }

    @Test
    public void logoLongPressesSwitchToDevAndLogInGoesThere() throws Exception {
        // With no session at the start, the final wait for a non-empty session can only pass
        // through this test's own log-in.
        SessionStorage.getInstance().clearSession();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_logo_img).performLongClick();
        // One long press alone must start nothing; only the second one opens DevSettingsActivity.
        assertNull(shadowOf(login).getNextStartedActivity());
        login.findViewById(R.id.login_logo_img).performLongClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(DevSettingsActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric does not launch the captured intent by itself, so the settings activity is
        // built from it here.
        DevSettingsActivity settings = Robolectric.buildActivity(DevSettingsActivity.class, next).setup().get();
        SwitchCompat production = (SwitchCompat) settings.findViewById(R.id.dev_settings_production_server);
        production.performClick();
        // Runs the work posted by the click, including the snackbar, before the checks read it.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FeatureFlag.getInstance().isEnabled());
        assertEquals("Тестовый сервер",
                ((TextView) settings.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        settings.finish();

        ((ValidatableEditText) login.findViewById(R.id.login_mail_edit)).setText("ivan@example.ru");
        // With only the e-mail filled in, pressing enter leaves the password field invalid and no
        // log-in goes out.
        login.findViewById(R.id.login_enter_btn).performClick();
        assertFalse(((ValidatableEditText) login.findViewById(R.id.login_pass_edit)).isValid());
        ((ValidatableEditText) login.findViewById(R.id.login_pass_edit)).setText("ivan123");
        login.findViewById(R.id.login_enter_btn).performClick();
        // The production server is stopped, so a session that appears here was issued by the dev
        // server.
        AppServerRule.waitUntil(() -> !SessionStorage.getInstance().getSession().isEmpty());
        assertFalse(SessionStorage.getInstance().getSession().isEmpty());
    }
}
