package ru.branedor.presentation.activity;

import android.view.View;

/**
 * Forwards close-button clicks to the balance activity and holds it for the listener's lifetime.
 */
final class BalanceClickListener implements View.OnClickListener {
  private final BalanceActivity activity;

  private BalanceClickListener(BalanceActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(BalanceActivity activity) {
    return new BalanceClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onCloseClicked(view);
  }
}
