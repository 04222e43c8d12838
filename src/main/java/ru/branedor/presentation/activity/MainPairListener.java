package ru.branedor.presentation.activity;

import ru.branedor.domain.billing.BillingHelper;
import ru.branedor.domain.billing.BillingResult;
import ru.branedor.domain.billing.Inventory;

/**
 * Inventory callback. It forwards the result and inventory unchanged and in the same order to the
 * main activity.
 */
final class MainPairListener implements BillingHelper.InventoryListener {
  private final MainActivity activity;

  private MainPairListener(MainActivity activity) {
    this.activity = activity;
  }

  public static BillingHelper.InventoryListener create(MainActivity activity) {
    return new MainPairListener(activity);
  }

  @Override
  public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
    activity.onInventoryReceived(result, inventory);
  }
}
