/*
 * Routes view clicks to MainActivity.onFabClick and passes the clicked view through. Only the
 * activity reference is stored, and it is fixed at creation.
 */
package ru.branedor.presentation.activity;

import android.view.View;

/**
 * Forwards floating action button clicks to the main activity.
 */
final class MainFabClickListener implements View.OnClickListener {
  private final MainActivity activity;

  private MainFabClickListener(MainActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(MainActivity activity) {
    return new MainFabClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.onFabClick(view);
  }
}
