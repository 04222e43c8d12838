/*
 * Forwards each checked-state change to the DevSettingsActivity passed to create, handing over the
 * button and its new state unchanged. Each create call wraps that activity in a new instance.
 */
package ru.branedor.presentation.activity;

import android.widget.CompoundButton;

final class DevSettingsCheckListener implements CompoundButton.OnCheckedChangeListener {
  private final DevSettingsActivity activity;

  private DevSettingsCheckListener(DevSettingsActivity activity) {
    this.activity = activity;
  }

  public static CompoundButton.OnCheckedChangeListener create(DevSettingsActivity activity) {
    return new DevSettingsCheckListener(activity);
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    activity.onServerSwitchChanged(button, isChecked);
  }
}
