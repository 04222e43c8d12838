/*
 * Adapter that lets EditProfileFragment.onTwClick serve as a View.OnClickListener. Only create
 * builds one.
 */
package ru.branedor.presentation.fragment;

import android.view.View;

/**
 * Click listener that forwards every click and its view to EditProfileFragment.onTwClick.
 */
final class TwClickListener implements View.OnClickListener {
  /**
   * Target fragment, set once in the constructor.
   */
  private final EditProfileFragment target;

  private TwClickListener(EditProfileFragment target) {
    this.target = target;
  }

  @Override
  public void onClick(View view) {
    target.onTwClick(view);
  }

  public static View.OnClickListener create(EditProfileFragment target) {
    return new TwClickListener(target);
  }
}
