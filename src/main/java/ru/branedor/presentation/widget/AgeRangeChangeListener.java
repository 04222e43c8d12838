/*
 * Forwards each range-bar pin change to AgeRangeBar, passing the source bar and both pin values
 * through unchanged.
 */
package ru.branedor.presentation.widget;

import ru.branedor.presentation.widget.rangebar.RangeBar;

final class AgeRangeChangeListener implements RangeBar.OnRangeChangeListener {
	private final AgeRangeBar bar;

	private AgeRangeChangeListener(AgeRangeBar bar) {
		this.bar = bar;
	}

	public static RangeBar.OnRangeChangeListener create(AgeRangeBar bar) {
		return new AgeRangeChangeListener(bar);
	}

	@Override
	public void onRangeChanged(RangeBar rangeBar, int leftPinValue, int rightPinValue) {
		bar.onRangeBarChanged(rangeBar, leftPinValue, rightPinValue);
	}
}
