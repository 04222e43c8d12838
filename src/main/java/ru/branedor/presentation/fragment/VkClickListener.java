/*
 * Passes each click and its view to EditProfileFragment.onVkClick; the static create factory is
 * the only way to construct one.
 */
package ru.branedor.presentation.fragment;

import android.view.View;

final class VkClickListener implements View.OnClickListener {
  private final EditProfileFragment target;

  private VkClickListener(EditProfileFragment target) {
    this.target = target;
  }

  @Override
  public void onClick(View view) {
    target.onVkClick(view);
  }

  public static View.OnClickListener create(EditProfileFragment target) {
    return new VkClickListener(target);
  }
}
