/*
 * Shows the gifts of one user. The User travels in the Intent under "extra_user" and is handed to
 * UserGiftsFragment in the shared gifts container. The Intent can either be launched at once
 * through start or built by createIntent for the caller to launch.
 */
package ru.branedor.presentation.activity.gift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ru.branedor.R;
import ru.branedor.domain.data.User;
import ru.branedor.presentation.activity.BaseActivity;
import ru.branedor.presentation.fragment.gifts.UserGiftsFragment;

public class UserGiftsActivity extends BaseActivity {

    public static void start(Context context, User user) {
        Intent intent = new Intent(context, UserGiftsActivity.class);
        intent.putExtra("extra_user", user);
        context.startActivity(intent);
    }

    /**
     * Builds the same Intent as start without launching it, so both methods must keep the same
     * extra key that onCreate reads.
     */
    public static Intent createIntent(Context context, User user) {
        Intent intent = new Intent(context, UserGiftsActivity.class);
        intent.putExtra("extra_user", user);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gifts);

        // On recreation the fragment is restored by the FragmentManager, so it is added here only
        // once.
        if (savedInstanceState == null) {
            User user = (User) getIntent().getSerializableExtra("extra_user");
            getFragmentManager().beginTransaction()
                    .replace(R.id.gifts_fragment_container, UserGiftsFragment.newInstance(user))
                    .commit();

        }
    }
}
