package ru.branedor.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.branedor.R;
import ru.branedor.domain.storage.BalanceStorage;
import ru.branedor.network.api.auth.AuthRestClient;
import ru.branedor.network.api.base.BaseRestClient;
import ru.branedor.network.api.base.QueryType;
import ru.branedor.network.api.profile.ProfileRestClient;

/** J46: the counters recounted from settings. */
@RunWith(RobolectricTestRunner.class)
public class FeedsNotificationsJobsTest {

    private ApiServer server;

    @Before
    public void signIn() throws Exception {
        server = new ApiServer(0, "stubs/server/seed.json");
        server.start();
        System.setProperty(BaseRestClient.PROPERTY_PRODUCTION_URL, server.baseUrl());
        AuthRestClient.getInstance().login("ivan@example.ru", "ivan123").toBlocking().first();
        ProfileRestClient.getInstance().getMyProfile(QueryType.ONLY_NETWORK).toBlocking().first();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(BaseRestClient.PROPERTY_PRODUCTION_URL);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void recountFromSettingsShowsMessageAndRefreshesBadgeCounts() throws Exception {
        BalanceStorage.getInstance().setNewQuestions(7);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_calculate_counts).performClick();
        View root = settings.getWindow().getDecorView();
        String done = settings.getString(R.string.settings_recount_success);
        FirstRunTest.waitUntil(() -> shows(root, done) && BalanceStorage.getInstance().getNewQuestions() != 7);
        assertTrue(shows(root, done));
        // Sergey's unanswered question is the one really waiting in Ivan's inbox.
        assertEquals(1, BalanceStorage.getInstance().getNewQuestions());
    }
}
