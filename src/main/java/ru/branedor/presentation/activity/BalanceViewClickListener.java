package ru.branedor.presentation.activity;

import android.view.View;

/**
 * Has no state, so one shared instance serves every view. Taps on the toolbar balance go to a
 * static method.
 */
final class BalanceViewClickListener implements View.OnClickListener {
  private static final BalanceViewClickListener instance = new BalanceViewClickListener();

  private BalanceViewClickListener() {
  }

  public static View.OnClickListener getInstance() {
    return instance;
  }

  @Override
  public void onClick(View view) {
    BalanceActivity.onBalanceTapped(view);
  }
}
