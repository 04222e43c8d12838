package ru.branedor.presentation.activity;

import ru.branedor.presentation.fragment.BalanceFragment2;

/**
 * Passes the changed page index to the pager adapter, which updates the toolbar for that page.
 */
final class BalanceTabListener implements BalanceFragment2.BalanceListener {
  private final BalanceActivity.BalancePagerAdapter listener;

  private BalanceTabListener(BalanceActivity.BalancePagerAdapter listener) {
    this.listener = listener;
  }

  public static BalanceFragment2.BalanceListener create(BalanceActivity.BalancePagerAdapter listener) {
    return new BalanceTabListener(listener);
  }

  @Override
  public void onBalanceChanged(int page) {
    listener.updateToolbarForPage(page);
  }
}
