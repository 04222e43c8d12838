package ru.branedor.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import apiserver.ApiServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.branedor.R;
import ru.branedor.domain.storage.SessionStorage;
import ru.branedor.domain.storage.UserStorage;
import ru.branedor.network.api.auth.AuthRestClient;
import ru.branedor.network.api.base.BaseRestClient;
import ru.branedor.network.api.base.QueryType;
import ru.branedor.network.api.profile.ProfileRestClient;
import ru.branedor.presentation.fragment.auth.LoginFragment;
import ru.branedor.presentation.widget.ValidatableEditText;

/** From the launcher: sign up a new user and land on the main screen's four tabs. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = startServerForApp();
        SessionStorage.getInstance().clearSession();
        UserStorage.getInstance().clearUser();
    }

    @After
    public void stopServer() {
        stopServerForApp(server);
    }

    /** Starts the API server replacement on a free port and points the app's clients at it. */
    static ApiServer startServerForApp() throws Exception {
        ApiServer server = new ApiServer(0, "stubs/server/seed.json");
        server.start();
        System.setProperty(BaseRestClient.PROPERTY_PRODUCTION_URL, server.baseUrl());
        return server;
    }

    static void stopServerForApp(ApiServer server) {
        server.stop();
        System.clearProperty(BaseRestClient.PROPERTY_PRODUCTION_URL);
    }

    /** Signs in through the app's own clients and loads the profile, as the pre-entry screen does. */
    static void signIn(String email, String password) {
        AuthRestClient.getInstance().login(email, password).toBlocking().first();
        ProfileRestClient.getInstance().getMyProfile(QueryType.ONLY_NETWORK).toBlocking().first();
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void signUpFromLauncherLandsOnMainTabs() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(login.getFragmentManager().findFragmentByTag(LoginFragment.TAG));

        login.findViewById(R.id.login_register_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ValidatableEditText) login.findViewById(R.id.register_mail_edit)).setText("katya@example.ru");
        ((ValidatableEditText) login.findViewById(R.id.register_login_edit)).setText("katya");
        ((ValidatableEditText) login.findViewById(R.id.register_pass_edit)).setText("katya123");
        ((RadioButton) login.findViewById(R.id.register_female_radiobtn)).setChecked(true);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        login.findViewById(R.id.register_register_btn).performClick();

        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ((ViewPager) main.findViewById(R.id.main_view_pager)).getAdapter().getCount());
    }
}
