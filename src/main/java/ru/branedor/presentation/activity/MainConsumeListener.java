/*
 * Adapts BillingHelper's consume callback to MainActivity.onConsumeFinished. It holds only the
 * activity reference, set once in create, and forwards every result immediately without checks, so
 * a null purchase or a failed result reaches the activity as is.
 */
package ru.branedor.presentation.activity;

import ru.branedor.domain.billing.BillingHelper;
import ru.branedor.domain.billing.BillingResult;
import ru.branedor.domain.billing.Purchase;

/**
 * Consume callback. The purchase comes first and the result second, matching the activity method.
 */
final class MainConsumeListener implements BillingHelper.ConsumeListener {
  private final MainActivity activity;

  private MainConsumeListener(MainActivity activity) {
    this.activity = activity;
  }

  public static BillingHelper.ConsumeListener create(MainActivity activity) {
    return new MainConsumeListener(activity);
  }

  @Override
  public void onConsumeResult(Purchase purchase, BillingResult result) {
    activity.onConsumeFinished(purchase, result);
  }
}
