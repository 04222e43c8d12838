/*
 * Opens the screen for choosing a gift to send to a user and logs that it was opened. start packs
 * the User into the launch Intent under "extra_user", and onCreate reads it back and hands it to
 * ChoiceGiftsFragment in the shared gifts container.
 */
package ru.branedor.presentation.activity.gift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ru.branedor.R;
import ru.branedor.domain.AnalyticsTracker;
import ru.branedor.domain.data.User;
import ru.branedor.presentation.activity.BaseActivity;
import ru.branedor.presentation.fragment.gifts.ChoiceGiftsFragment;

public class ChoiceGiftActivity extends BaseActivity {

    public static void start(Context context, User user) {
        Intent intent = new Intent(context, ChoiceGiftActivity.class);
        intent.putExtra("extra_user", user);
        context.startActivity(intent);

        // The analytics event is sent as soon as the start request is made, so it counts start
        // calls rather than screens that were actually shown.
        AnalyticsTracker.getInstance().sendEvent(R.string.gifts_category_ga, R.string.open_send_gift_action_ga);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gifts);

        // A fragment is added only on first creation; on recreation the FragmentManager restores
        // the existing one, and replacing it again would rebuild it.
        if (savedInstanceState == null) {
            // The key must match the one start writes, or the cast gets null.
            User user = (User) getIntent().getSerializableExtra("extra_user");
            getFragmentManager().beginTransaction()
                    .replace(R.id.gifts_fragment_container, ChoiceGiftsFragment.newInstance(user))
                    .commit();

        }
    }
}
