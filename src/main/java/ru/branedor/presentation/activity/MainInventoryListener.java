/*
 * Adapts BillingHelper's inventory query callback to MainActivity.onInventoryReceived. The
 * listener holds just the activity, set through create, and adds no checks, so a failed result or
 * a null inventory reaches the activity untouched.
 */
package ru.branedor.presentation.activity;

import ru.branedor.domain.billing.BillingHelper;
import ru.branedor.domain.billing.BillingResult;
import ru.branedor.domain.billing.Inventory;

/**
 * Inventory callback. It forwards the result and inventory unchanged and in the same order to the
 * main activity.
 */
final class MainInventoryListener implements BillingHelper.InventoryListener {
  private final MainActivity activity;

  private MainInventoryListener(MainActivity activity) {
    this.activity = activity;
  }

  public static BillingHelper.InventoryListener create(MainActivity activity) {
    return new MainInventoryListener(activity);
  }

  @Override
  public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
    activity.onInventoryReceived(result, inventory);
  }
}
