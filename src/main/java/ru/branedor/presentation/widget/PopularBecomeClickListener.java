/*
 * Built only through create, the listener keeps the PopularView it was given and nothing else, so
 * the click target never changes after creation.
 */
package ru.branedor.presentation.widget;

import android.view.View;

/**
 * Each click is passed on to the view's onBecomeClick with the clicked view.
 */
final class PopularBecomeClickListener implements View.OnClickListener {
	private final PopularView view;

	private PopularBecomeClickListener(PopularView view) {
		this.view = view;
	}

	public static View.OnClickListener create(PopularView view) {
		return new PopularBecomeClickListener(view);
	}

	@Override
	public void onClick(View v) {
		view.onBecomeClick(v);
	}
}
