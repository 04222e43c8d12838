/*
 * Hosts BecomePopularFragment and forwards billing results to that fragment's BillingHelper. start
 * adds FLAG_ACTIVITY_CLEAR_TOP, so if an instance already exists in the task, the activities above
 * it are closed.
 */
package ru.branedor.presentation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import ru.branedor.R;
import ru.branedor.domain.billing.BillingHelper;
import ru.branedor.presentation.fragment.BecomePopularFragment;

public class BecomePopularActivity extends BaseActivity {

  public static void start(Context context) {
    Intent intent = new Intent(context, BecomePopularActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(intent);
  }

  private BecomePopularFragment popularFragment;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.popular_activity);

    initFragment();
  }

  /**
   * A new activity instance starts with a null field. On every onCreate, including after
   * recreation, this therefore builds a fresh fragment and replaces whatever the container holds.
   */
  private void initFragment() {
    if (popularFragment == null) {
      popularFragment = new BecomePopularFragment();
    }
    getFragmentManager().beginTransaction()
        .replace(R.id.popular_activity_fragment_container, popularFragment)
        .commit();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Pass on the activity result to the helper for handling
    BillingHelper iabHelper = popularFragment.getBillingHelper();

    // popularFragment was set in onCreate, so it is non-null here. When the helper is null, the
    // result goes no further than the first super call.
    if (iabHelper != null) {
      if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
        super.onActivityResult(requestCode, resultCode, data);
      } else {
        Log.d("IabHelper", "onActivityResult handled by IABUtil.");
      }
    }
  }
}
