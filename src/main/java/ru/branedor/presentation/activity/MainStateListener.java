/*
 * Billing setup callback: when BillingHelper reports that setup has finished, the result goes
 * unchanged to the MainActivity's onIabSetupResult. Each create call wraps the given activity in a
 * new instance.
 */
package ru.branedor.presentation.activity;

import ru.branedor.domain.billing.BillingHelper;
import ru.branedor.domain.billing.BillingResult;

final class MainStateListener implements BillingHelper.MainStateCallback {
  private final MainActivity activity;

  private MainStateListener(MainActivity activity) {
    this.activity = activity;
  }

  public static BillingHelper.MainStateCallback create(MainActivity activity) {
    return new MainStateListener(activity);
  }

  @Override
  public void onIabSetupFinished(BillingResult result) {
    activity.onIabSetupResult(result);
  }
}
