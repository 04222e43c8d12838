/*
 * Opens the screen for sending a chosen gift to a user, and returns a result to the fragment that
 * launched it. start places both the Gift and the User in the Intent, and onCreate gives them to
 * SendGiftFragment in the gifts container.
 */
package ru.branedor.presentation.activity.gift;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import ru.branedor.R;
import ru.branedor.domain.data.Gift;
import ru.branedor.domain.data.User;
import ru.branedor.presentation.activity.BaseActivity;
import ru.branedor.presentation.fragment.gifts.SendGiftFragment;

public class SendGiftActivity extends BaseActivity {

    /**
     * Callers compare this against the request code in onActivityResult.
     */
    public static final int REQUEST_CODE = 9;

    /**
     * The activity is launched through the fragment, so the result comes back to that fragment's
     * onActivityResult rather than only to its activity.
     */
    public static void start(Fragment fragment, Gift gift, User user) {
        Intent intent = new Intent(fragment.getActivity(), SendGiftActivity.class);
        intent.putExtra("extra_gift", gift);
        intent.putExtra("extra_user", user);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gifts);

        // Only the first creation adds the fragment; after recreation the restored
        // SendGiftFragment is kept.
        if (savedInstanceState == null) {
            User user = (User) getIntent().getSerializableExtra("extra_user");
            Gift gift = (Gift) getIntent().getSerializableExtra("extra_gift");
            // newInstance takes the user first and the gift second, which is the reverse of the
            // order used in start's parameters.
            getFragmentManager().beginTransaction()
                    .replace(R.id.gifts_fragment_container, SendGiftFragment.newInstance(user, gift))
                    .commit();
        }
    }


}
