/*
 * Bridge from BillingHelper's inventory query to BecomePopularFragment. The helper calls
 * onQueryInventoryFinished when its query ends, and the fragment's onInventoryLoaded receives the
 * outcome.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.domain.billing.BillingHelper;
import ru.branedor.domain.billing.BillingResult;
import ru.branedor.domain.billing.Inventory;

/**
 * Adapts BillingHelper's inventory callback to the fragment. Result and inventory pass unchanged,
 * in the same order, to onInventoryLoaded.
 */
final class InventoryLoadedCallback implements BillingHelper.InventoryListener {
  private final BecomePopularFragment fragment;

  private InventoryLoadedCallback(BecomePopularFragment becomePopularFragment) {
    fragment = becomePopularFragment;
  }

  public static BillingHelper.InventoryListener create(BecomePopularFragment becomePopularFragment) {
    return new InventoryLoadedCallback(becomePopularFragment);
  }

  @Override public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
    // Nothing here tests the result, so deciding whether the query succeeded is left entirely to
    // onInventoryLoaded.
    fragment.onInventoryLoaded(result, inventory);
  }
}
