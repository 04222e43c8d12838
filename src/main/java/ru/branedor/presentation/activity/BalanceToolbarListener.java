/*
 * Bridges the balance fragment's BalanceListener interface to the activity's pager adapter, so the
 * fragment can report balance changes without depending on the adapter type. The instance holds
 * only the adapter reference, set once in create, and adds no state of its own.
 */
package ru.branedor.presentation.activity;

import ru.branedor.presentation.fragment.GooglePlayBalanceFragment;

/**
 * Passes the changed balance to the pager adapter, which shows it in the toolbar.
 */
final class BalanceToolbarListener implements GooglePlayBalanceFragment.BalanceListener {
  private final BalanceActivity.BalancePagerAdapter listener;

  private BalanceToolbarListener(BalanceActivity.BalancePagerAdapter listener) {
    this.listener = listener;
  }

  public static GooglePlayBalanceFragment.BalanceListener create(BalanceActivity.BalancePagerAdapter listener) {
    return new BalanceToolbarListener(listener);
  }

  @Override
  public void onBalanceChanged(int balance) {
    listener.updateToolbarBalance(balance);
  }
}
