/*
 * Forwards toolbar navigation clicks to FilterFragment.onCancelClick, which finishes the host
 * activity with RESULT_CANCELED and leaves stored filters unchanged.
 */
package ru.branedor.presentation.fragment;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
  private final FilterFragment target;

  private CancelClickListener(FilterFragment target) {
    this.target = target;
  }

  @Override
  public void onClick(View view) {
    target.onCancelClick(view);
  }

  public static View.OnClickListener create(FilterFragment target) {
    return new CancelClickListener(target);
  }
}
