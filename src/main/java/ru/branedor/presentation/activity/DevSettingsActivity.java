/*
 * A developer screen with one switch bound to the FeatureFlag singleton: checked means the
 * production API, unchecked means the dev API. Each change is logged and shown in a snackbar.
 * onCreate must call bindViews before setupToolbar and setupSwitch, because both read the bound
 * fields.
 */
package ru.branedor.presentation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CompoundButton;

import ru.branedor.R;
import ru.branedor.domain.FeatureFlag;

public class DevSettingsActivity extends BaseActivity {

  public static void start(Context context) {
    Intent intent = new Intent(context, DevSettingsActivity.class);
    context.startActivity(intent);
  }

  private SwitchCompat productionServerSwitch;
  private Toolbar toolbar;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.dev_settings_activity);

    bindViews();
    setupToolbar();
    setupSwitch();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = false;
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        result = true;
        break;

      default:
        result = super.onOptionsItemSelected(item);
        break;
    }

    return result;
  }

  private void bindViews() {
    productionServerSwitch = (SwitchCompat) findViewById(R.id.dev_settings_production_server);
    toolbar = (Toolbar) findViewById(R.id.toolbar);
  }

  private void setupToolbar() {
    setSupportActionBar(toolbar);
    // getSupportActionBar is non-null here because setSupportActionBar has just been given a
    // toolbar.
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(getString(R.string.dev_settings_toolbar_title));
  }

  private void setupSwitch() {
    // The stored state is applied before the listener is attached. In the other order, setChecked
    // could fire onServerSwitchChanged and show a snackbar as soon as the screen opens.
    productionServerSwitch.setChecked(FeatureFlag.getInstance().isEnabled());
    productionServerSwitch.setOnCheckedChangeListener(this::onServerSwitchChanged);
  }

  /**
   * Both branches write the flag, so after any change the flag matches the switch.
   */
  void onServerSwitchChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      timber.log.Timber.d("API switched to production");
      showMessage(R.string.dev_settings_prod_snackbar);
      FeatureFlag.getInstance().setEnabled(true);
    } else {
      timber.log.Timber.d("API switched to dev");
      showMessage(R.string.dev_settings_dev_snackbar);
      FeatureFlag.getInstance().setEnabled(false);
    }
  }
}
