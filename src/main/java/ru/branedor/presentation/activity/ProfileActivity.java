/*
 * Shows a user profile: MyProfileFragment for the signed-in user, or UserProfileFragment for any
 * other username. Launchers put the username and a ProfileMode into the intent and send an
 * analytics event at that moment. The mode decides whether CLEAR_TOP is added, whether a gift-sent
 * message appears and whether the profile is marked as opened from subscriptions.
 */
package ru.branedor.presentation.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import ru.branedor.R;
import ru.branedor.domain.AnalyticsTracker;
import ru.branedor.presentation.fragment.MyProfileFragment;
import ru.branedor.presentation.fragment.UserProfileFragment;
import ru.branedor.user.CurrentUserHelper;

public class ProfileActivity extends BaseActivity {

    private ProfileMode mode;

    public static void start(Context context, String username) {
        startWithMode(context, username, ProfileMode.NORMAL);
    }

    public static void startWithMode(Context context, String username, ProfileMode mode) {
        trackOpenProfile(context);
        Intent intent = new Intent(context, ProfileActivity.class);
        // CLEAR_TOP and SEND_GIFT_SUCCESS return to an existing profile screen in the task and
        // finish the activities above it. NORMAL and FROM_SUBSCRIBES stack a new one.
        if (mode == ProfileMode.CLEAR_TOP || mode == ProfileMode.SEND_GIFT_SUCCESS) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // The enum travels as a Serializable extra and is read back in onCreate with
        // getSerializableExtra.
        intent.putExtra("EXTRA_MODE", mode);
        intent.putExtra("extra_user", username);
        context.startActivity(intent);
    }

    public static Intent createClearTopIntent(Context context, String username) {
        // The event is sent when the intent is built, whether or not it is ever started.
        trackOpenProfile(context);
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_MODE", ProfileMode.CLEAR_TOP);
        intent.putExtra("extra_user", username);
        return intent;
    }

    private static void trackOpenProfile(Context context) {
        AnalyticsTracker.getInstance().sendEventWithLabel(
                R.string.dating_category_ga, R.string.open_user_profile_action_ga, AnalyticsTracker.getFromScreenName(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
        setContentView(R.layout.activity_profile);

        // This is null if the intent carried no mode. In that case no message is shown and the
        // profile is not marked as from subscriptions.
        mode = (ProfileMode) getIntent().getSerializableExtra("EXTRA_MODE");
        showSendGiftMessage();

        if (savedInstanceState != null) {
            // On recreation the restored fragment stays, so a dialog it opened still reaches it.
            return;
        }
        String username = getIntent().getStringExtra("extra_user");
        // The own profile gets MyProfileFragment with true. Any other username gets
        // UserProfileFragment, flagged only when the mode is FROM_SUBSCRIBES.
        if (CurrentUserHelper.isCurrentUser(username)) {
            showFragment(MyProfileFragment.newInstance(true));
        } else {
            showFragment(UserProfileFragment.createWithType(username, mode == ProfileMode.FROM_SUBSCRIBES));
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            // The toolbar's home button closes this screen.
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
    }

    private void showFragment(Fragment fragment) {
        // replace swaps out whatever fragment the container holds.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.profile_activity_fragment_container, fragment)
                .commit();
    }

    private void showSendGiftMessage() {
        if (mode == ProfileMode.SEND_GIFT_SUCCESS) {
            showMessage(R.string.send_gift_success_msg);
        }
    }

    public enum ProfileMode {
        NORMAL,
        CLEAR_TOP,
        SEND_GIFT_SUCCESS,
        FROM_SUBSCRIBES
    }
}
