/*
 * Receives delete events from the interest widget and hands the interest to
 * FilterFragment.removeInterest, which drops it from the edited filter and redraws every filter
 * view.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.domain.data.Interest;
import ru.branedor.presentation.widget.FilterInterestWidget;

final class RemoveInterestListener implements FilterInterestWidget.DeleteInterestListener {
  private final FilterFragment target;

  private RemoveInterestListener(FilterFragment target) {
    this.target = target;
  }

  @Override
  public void onDelete(Interest interest) {
    target.removeInterest(interest);
  }

  public static FilterInterestWidget.DeleteInterestListener create(FilterFragment target) {
    return new RemoveInterestListener(target);
  }
}
