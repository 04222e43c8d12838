/*
 * Starts from the log-in screen, signs up a new user, and checks that the main screen that follows
 * has four pages. The test opens the registration form, fills in e-mail, login, password and
 * gender, then lets both real time and the main looper clock move on before pressing register. The
 * MainActivity intent that the log-in screen starts is then captured and built into an activity by
 * hand.
 */
package ru.branedor.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import apiserver.AppServerRule;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.branedor.R;
import ru.branedor.presentation.fragment.auth.LoginFragment;
import ru.branedor.presentation.widget.ValidatableEditText;

/** From the launcher: sign up a new user and land on the main screen's four tabs. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Test
    public void signUpFromLauncherLandsOnMainTabs() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The log-in fragment is the first one shown, found by its tag.
        assertNotNull(login.getFragmentManager().findFragmentByTag(LoginFragment.TAG));

        login.findViewById(R.id.login_register_btn).performClick();
        // Runs the switch to the registration form so that its fields exist before they are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        ((ValidatableEditText) login.findViewById(R.id.register_mail_edit)).setText("katya@example.ru");
        ((ValidatableEditText) login.findViewById(R.id.register_login_edit)).setText("katya");
        ((ValidatableEditText) login.findViewById(R.id.register_pass_edit)).setText("katya123");
        ((RadioButton) login.findViewById(R.id.register_female_radiobtn)).setChecked(true);
        // Lets 1.5 s pass in real time and then advances the main looper's clock by the same
        // amount. Time-based work on other threads and delayed posts on the main thread have
        // therefore both passed before the button is pressed.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        login.findViewById(R.id.register_register_btn).performClick();

        Intent next = AppServerRule.nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Robolectric does not launch the intent itself, so MainActivity is built from it here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Four pages in the pager's adapter are the four main tabs.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.main_view_pager)).getAdapter().getCount());
    }
}
