/*
 * Relays each range change from an AgeRangeBar to FilterFragment.onAgeRangeChanged, which writes
 * the lower and upper bounds into the edited filter as its age from and age to.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.presentation.widget.AgeRangeBar;

final class AgeRangeChangeListener implements AgeRangeBar.RangeChangeListener {
  private final FilterFragment target;

  private AgeRangeChangeListener(FilterFragment target) {
    this.target = target;
  }

  @Override
  public void onRangeChanged(AgeRangeBar bar, int lowerBound, int upperBound) {
    target.onAgeRangeChanged(bar,lowerBound,upperBound);
  }

  public static AgeRangeBar.RangeChangeListener create(FilterFragment target) {
    return new AgeRangeChangeListener(target);
  }
}
