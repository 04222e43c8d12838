/*
 * Lets a View call BalanceActivity.onCloseClicked. create wraps the activity, and each click
 * passes the clicked view straight through. The private constructor makes create the only way to
 * build one.
 */
package ru.branedor.presentation.activity;

import android.view.View;

/**
 * Forwards close-button clicks to the balance activity and holds it for the listener's lifetime.
 */
final class BalanceCloseClickListener implements View.OnClickListener {
  private final BalanceActivity activity;

  private BalanceCloseClickListener(BalanceActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(BalanceActivity activity) {
    return new BalanceCloseClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onCloseClicked(view);
  }
}
