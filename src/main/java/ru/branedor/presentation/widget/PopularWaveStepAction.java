/*
 * An RxJava 1 Action1 bound through create to one PopularView; each emitted Integer array is
 * forwarded whole to onWaveStep, and nothing is kept between emissions.
 */
package ru.branedor.presentation.widget;

import rx.functions.Action1;

/**
 * Each received index array is passed on to view.onWaveStep.
 */
final class PopularWaveStepAction implements Action1<Integer[]> {
	private final PopularView view;

	private PopularWaveStepAction(PopularView view) {
		this.view = view;
	}

	public static Action1<Integer[]> create(PopularView view) {
		return new PopularWaveStepAction(view);
	}

	@Override
	public void call(Integer[] integers) {
		view.onWaveStep(integers);
	}
}
