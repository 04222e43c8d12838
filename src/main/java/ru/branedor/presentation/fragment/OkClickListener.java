/*
 * Adapter that lets EditProfileFragment.onOkClick serve as a View.OnClickListener. Instances come
 * only from create.
 */
package ru.branedor.presentation.fragment;

import android.view.View;

/**
 * Click listener that forwards every click and its view to EditProfileFragment.onOkClick.
 */
final class OkClickListener implements View.OnClickListener {
  /**
   * Fragment that receives the clicks; it is set once and never reassigned.
   */
  private final EditProfileFragment target;

  private OkClickListener(EditProfileFragment target) {
    this.target = target;
  }

  @Override
  public void onClick(View view) {
    target.onOkClick(view);
  }

  public static View.OnClickListener create(EditProfileFragment target) {
    return new OkClickListener(target);
  }
}
