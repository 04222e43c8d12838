/*
 * Shows the details of one gift. start puts the Gift into the Intent under "extra_gift", and
 * onCreate passes it to GiftDetailFragment inside the shared gifts layout container.
 */
package ru.branedor.presentation.activity.gift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ru.branedor.R;
import ru.branedor.domain.data.Gift;
import ru.branedor.presentation.activity.BaseActivity;
import ru.branedor.presentation.fragment.gifts.GiftDetailFragment;

public class DetailGiftActivity extends BaseActivity {

    public static void start(Context context, Gift gift) {
        Intent intent = new Intent(context, DetailGiftActivity.class);
        intent.putExtra("extra_gift", gift);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gifts);

        // Skipped when restoring state, because the FragmentManager brings back the existing
        // GiftDetailFragment by itself.
        if (savedInstanceState == null) {
            // Read with the same key that start used to write it.
            Gift gift = (Gift) getIntent().getSerializableExtra("extra_gift");
            getFragmentManager().beginTransaction()
                    .replace(R.id.gifts_fragment_container, GiftDetailFragment.newInstance(gift))
                    .commit();
        }
    }

}
