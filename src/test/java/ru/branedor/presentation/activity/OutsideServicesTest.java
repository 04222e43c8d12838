/*
 * Checks three outside-service hooks under Robolectric by reading ShadowLog. The ad view starts
 * hidden. Opening the login screen logs its class name under the CrashLog tag. Tapping the
 * anonymous-login button logs the analytics category and action, joined by " / ", under the
 * Analytics tag.
 */
package ru.branedor.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ru.branedor.R;
import ru.branedor.domain.storage.SessionStorage;
import ru.branedor.presentation.widget.AdMobView;

/** The ad view hides when no ad loads; a tap's analytics event reaches the log; the last screen reaches the crash log. */
@RunWith(RobolectricTestRunner.class)
public class OutsideServicesTest {

    /**
     * Looks only at entries recorded under this tag and needs an exact message match. A message
     * with extra text, or the same text under another tag, gives false.
     */
    static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void adHidesAnalyticsAndCrashLogReceiveTheirLines() {
        AdMobView ad = new AdMobView(RuntimeEnvironment.getApplication());
        assertEquals(View.GONE, ad.findViewById(R.id.ad_view).getVisibility());

        // Clears the stored session before LoginActivity is built, so the screen starts signed
        // out.
        SessionStorage.getInstance().clearSession();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(logged("CrashLog", "last opened screen: " + LoginActivity.class.getName()));

        login.findViewById(R.id.login_anonymous_btn).performClick();
        assertTrue(logged("Analytics", login.getString(R.string.auth_category_ga) + " / "
                + login.getString(R.string.without_auth_action_ga)));
    }
}
