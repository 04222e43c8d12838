/*
 * Holds one EditProfileFragment set through create, and the private constructor makes create the
 * only way to build one.
 */
package ru.branedor.presentation.fragment;

import android.view.View;

/**
 * Click listener that forwards every click and its view to EditProfileFragment.onCityClick.
 */
final class CityClickListener implements View.OnClickListener {
  /**
   * Final, so a listener always targets the fragment it was made for.
   */
  private final EditProfileFragment target;

  private CityClickListener(EditProfileFragment target) {
    this.target = target;
  }

  @Override
  public void onClick(View view) {
    target.onCityClick(view);
  }

  public static View.OnClickListener create(EditProfileFragment target) {
    return new CityClickListener(target);
  }
}
