/*
 * Shows the balance screen as two tabs, a GooglePlayBalanceFragment and a BalanceFragment, under a
 * toolbar that starts with the stored balance. start logs an analytics event naming the screen the
 * user came from, then launches the activity. The pager adapter keeps the Google Play fragment it
 * created and wires that fragment's balance listener to the toolbar. onActivityResult reaches the
 * same fragment to give purchase results to its BillingHelper.
 */
package ru.branedor.presentation.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import ru.branedor.R;
import ru.branedor.domain.AnalyticsTracker;
import ru.branedor.domain.billing.BillingHelper;
import ru.branedor.domain.storage.BalanceStorage;
import ru.branedor.presentation.activity.gift.ChoiceGiftActivity;
import ru.branedor.presentation.fragment.BalanceFragment;
import ru.branedor.presentation.fragment.GooglePlayBalanceFragment;
import ru.branedor.presentation.util.ToolbarUtils;

public class BalanceActivity extends BaseActivity {

  public static void start(Context context) {
    trackOpenEvent(context);

    context.startActivity(new Intent(context, BalanceActivity.class));
  }

  /**
   * The label names the caller: a MainActivity gives "MainActivity", a ChoiceGiftActivity gives
   * "PresentsActivity", and any other context gives its simple class name, e.g.
   * "DevSettingsActivity". The chosen name is then formatted into the from_format string.
   */
  private static void trackOpenEvent(Context context) {
    String from = context instanceof MainActivity ?
        "MainActivity" :
        context instanceof ChoiceGiftActivity ?
            "PresentsActivity" :
            context.getClass().getSimpleName();
    AnalyticsTracker.getInstance().sendEventWithLabel(
        R.string.votes_category_ga,
        R.string.open_balance_action_ga,
        context.getString(R.string.from_format, from));
  }

  /**
   * Set in setupTabs during onCreate. onActivityResult dereferences it, which works because
   * results are delivered to an activity only after it has been created.
   */
  private BalancePagerAdapter pagerAdapter;
  /**
   * Kept as a field so updateToolbarBalance can write later balances into the toolbar that
   * setupToolbar found.
   */
  private Toolbar toolbar;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.balance_activity_layout);

    setupTabs();
    setupToolbar();
  }

  final void onCloseClicked(View view) {
    finish();
  }

  static void onBalanceTapped(View view) {
  }

  private void setupTabs() {
    TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

    ViewPager viewPager = (ViewPager) findViewById(R.id.main_view_pager);
    pagerAdapter = new BalancePagerAdapter(getFragmentManager());
    viewPager.setAdapter(pagerAdapter);

    tabLayout.setupWithViewPager(viewPager);
    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
  }

  private void setupToolbar() {
    toolbar = (Toolbar) findViewById(R.id.toolbar);

    String title = getResources().getString(R.string.balance_title);
    // The toolbar starts with the balance stored at creation. Later values arrive through
    // updateToolbarBalance.
    ToolbarUtils.setupToolbarWithTitle(toolbar, title, this::onCloseClicked,
        BalanceActivity::onBalanceTapped, BalanceStorage.getInstance().getBalance()
    );
  }

  /**
   * Results go first to the Google Play fragment's BillingHelper. The superclass sees a result
   * only when that fragment and its helper both exist and the helper reports that it did not
   * handle it.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    GooglePlayBalanceFragment balanceFragment = pagerAdapter.getGooglePlayFragment();

    if (balanceFragment != null) {
      BillingHelper iabHelper = balanceFragment.getBillingHelper();

      if (iabHelper != null) {
        Log.d("IabHelper", "activity onActivityResult iabHelper!=null");

        if (!iabHelper.handleActivityResult(requestCode, resultCode, intent)) {
          Log.e("IabHelper", "onActivityResult not handled by IABUtil.");
          super.onActivityResult(requestCode, resultCode, intent);
        } else {
          Log.d("IabHelper", "onActivityResult handled by IABUtil.");
        }
      }
    }
  }

  /**
   * There are two fixed pages: 0 is GooglePlayBalanceFragment and 1 is BalanceFragment. getCount, getItem and
   * getPageTitle must keep the same order.
   */
  class BalancePagerAdapter extends android.support.v13.app.FragmentPagerAdapter {
    /**
     * Created on the first getItem(0) and reused after that, so getGooglePlayFragment returns null
     * until page 0 has been requested.
     */
    private GooglePlayBalanceFragment googlePlayFragment;

    public BalancePagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      Fragment fragment = null;
      switch (position) {
        case 0:
          if (googlePlayFragment == null) {
            googlePlayFragment = GooglePlayBalanceFragment.newInstance();
          }
          // The listener is set again on every getItem(0) call, including when the cached fragment
          // is reused. This keeps balance reports routed to this adapter's updateToolbarBalance.
          googlePlayFragment.setListener(this::updateToolbarBalance);
          fragment = googlePlayFragment;
          break;

        case 1:
          fragment = BalanceFragment.newInstance();
          break;
      }

      return fragment;
    }

    /**
     * The int reported by GooglePlayBalanceFragment goes straight to ToolbarUtils.setBalance.
     */
    final void updateToolbarBalance(int balance) {
      ToolbarUtils.setBalance(toolbar, balance);
    }

    @Override
    public int getCount() {
      return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      String title;
      switch (position) {
        case 0:
          title = getString(R.string.balance_google_play_title);
          break;
        // Every position other than 0 gets the balance_sms_title text, including page 1.
        default:
          title = getString(R.string.balance_sms_title);
          break;
      }
      return title;
    }

    public GooglePlayBalanceFragment getGooglePlayFragment() {
      return googlePlayFragment;
    }
  }
}
