package ru.branedor.presentation.activity;

import ru.branedor.presentation.fragment.BalanceFragment2;

/**
 * Passes the changed balance to the pager adapter, which shows it in the toolbar.
 */
final class BalanceToolbarListener implements BalanceFragment2.BalanceListener {
  private final BalanceActivity.BalancePagerAdapter listener;

  private BalanceToolbarListener(BalanceActivity.BalancePagerAdapter listener) {
    this.listener = listener;
  }

  public static BalanceFragment2.BalanceListener create(BalanceActivity.BalancePagerAdapter listener) {
    return new BalanceToolbarListener(listener);
  }

  @Override
  public void onBalanceChanged(int balance) {
    listener.updateToolbarBalance(balance);
  }
}
