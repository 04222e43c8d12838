/*
 * Holds one SocialNetworkAuthView, set by create and never replaced; the listener keeps no state
 * of its own, so reusing it on several buttons routes all of them to the same handler.
 */
package ru.branedor.presentation.widget;

import android.view.View;

/**
 * Each click is passed on to the view's onOkClick with the clicked view.
 */
final class SocialNetworkAuthOkClickListener implements View.OnClickListener {
	private final SocialNetworkAuthView view;

	private SocialNetworkAuthOkClickListener(SocialNetworkAuthView view) {
		this.view = view;
	}

	public static View.OnClickListener create(SocialNetworkAuthView view) {
		return new SocialNetworkAuthOkClickListener(view);
	}

	@Override
	public void onClick(View v) {
		view.onOkClick(v);
	}
}
