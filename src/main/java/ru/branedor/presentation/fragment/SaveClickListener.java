/*
 * Forwards clicks on the toolbar's save button to FilterFragment.onSaveClick, which stores the
 * edited filter and finishes the activity with RESULT_OK.
 */
package ru.branedor.presentation.fragment;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {
  private final FilterFragment target;

  private SaveClickListener(FilterFragment target) {
    this.target = target;
  }

  @Override
  public void onClick(View view) {
    target.onSaveClick(view);
  }

  public static View.OnClickListener create(FilterFragment target) {
    return new SaveClickListener(target);
  }
}
