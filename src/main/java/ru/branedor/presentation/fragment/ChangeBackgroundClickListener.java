/*
 * Passes each click, with the clicked view, to EditProfileFragment.onChangeBackgroundClick;
 * instances come only from create, as the constructor is private.
 */
package ru.branedor.presentation.fragment;

import android.view.View;

final class ChangeBackgroundClickListener implements View.OnClickListener {
  private final EditProfileFragment target;

  private ChangeBackgroundClickListener(EditProfileFragment target) {
    this.target = target;
  }

  @Override
  public void onClick(View view) {
    target.onChangeBackgroundClick(view);
  }

  public static View.OnClickListener create(EditProfileFragment target) {
    return new ChangeBackgroundClickListener(target);
  }
}
