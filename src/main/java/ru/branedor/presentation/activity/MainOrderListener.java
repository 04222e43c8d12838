/*
 * Billing purchase-completion callback that passes the result and purchase unchanged to
 * onPurchaseFinished of the MainActivity given to create. The activity therefore never implements
 * BillingHelper.MainOrderCallback itself.
 */
package ru.branedor.presentation.activity;

import ru.branedor.domain.billing.BillingHelper;
import ru.branedor.domain.billing.BillingResult;
import ru.branedor.domain.billing.Purchase;

final class MainOrderListener implements BillingHelper.MainOrderCallback {
  private final MainActivity activity;

  private MainOrderListener(MainActivity activity) {
    this.activity = activity;
  }

  public static BillingHelper.MainOrderCallback create(MainActivity activity) {
    return new MainOrderListener(activity);
  }

  @Override
  public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {
    activity.onPurchaseFinished(result, purchase);
  }
}
