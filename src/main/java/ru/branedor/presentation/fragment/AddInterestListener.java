/*
 * Adapts the interest widget's add-button callback to FilterFragment, forwarding each click to
 * onAddInterest, which opens the interest search dialog.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.presentation.widget.FilterInterestWidget;

final class AddInterestListener implements FilterInterestWidget.AddClickListener {
  private final FilterFragment target;

  private AddInterestListener(FilterFragment target) {
    this.target = target;
  }

  @Override
  public void onAddClick() {
    target.onAddInterest();
  }

  public static FilterInterestWidget.AddClickListener create(FilterFragment target) {
    return new AddInterestListener(target);
  }
}
