/*
 * Passes each click and its view to EditProfileFragment.onFbClick; the static create factory is
 * the only way to construct one.
 */
package ru.branedor.presentation.fragment;

import android.view.View;

final class FbClickListener implements View.OnClickListener {
  private final EditProfileFragment target;

  private FbClickListener(EditProfileFragment target) {
    this.target = target;
  }

  @Override
  public void onClick(View view) {
    target.onFbClick(view);
  }

  public static View.OnClickListener create(EditProfileFragment target) {
    return new FbClickListener(target);
  }
}
