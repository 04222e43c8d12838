package ru.branedor.presentation.activity;

import android.view.View;

/**
 * Forwards floating action button clicks to the main activity.
 */
final class MainClickListener implements View.OnClickListener {
  private final MainActivity activity;

  private MainClickListener(MainActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(MainActivity activity) {
    return new MainClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onFabClick(view);
  }
}
