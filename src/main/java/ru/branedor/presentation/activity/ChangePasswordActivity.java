/*
 * Shows the change-password screen under a toolbar with an up arrow. start logs an analytics event
 * and launches the activity for a result with request code 33. LoginActivity.onActivityResult
 * checks that code: RESULT_OK leads to a success message and registration, and any other result
 * leads to logout.
 */
package ru.branedor.presentation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import ru.branedor.R;
import ru.branedor.domain.AnalyticsTracker;

public class ChangePasswordActivity extends BaseActivity {

  public static void start(Activity activity) {
    trackOpenEvent(activity);

    activity.startActivityForResult(
        new Intent(activity, ChangePasswordActivity.class),
        33
    );
  }

  private static void trackOpenEvent(Context context) {
    AnalyticsTracker.getInstance().sendEvent(R.string.account_category_ga,
        R.string.open_change_password_action_ga);
  }

  private Toolbar toolbar;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.change_password_activity);
    setupToolbar();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Starts as true, so the home case reports the item as handled. Only the default branch
    // replaces it with the superclass answer.
    boolean result = true;
    switch (item.getItemId()) {
      case android.R.id.home:
        // Home goes through onBackPressed, the same path as the system back key, rather than
        // calling finish directly.
        onBackPressed();
        break;

      default:
        result = super.onOptionsItemSelected(item);
        break;
    }

    return result;
  }

  private void setupToolbar() {
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle(R.string.need_change_password_title);
    setSupportActionBar(toolbar);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeButtonEnabled(true);
    }
  }
}
