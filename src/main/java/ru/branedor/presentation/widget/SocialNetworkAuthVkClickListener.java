/*
 * Apart from the final SocialNetworkAuthView set in create the listener keeps no state; as the
 * constructor is private, callers get instances only through that factory.
 */
package ru.branedor.presentation.widget;

import android.view.View;

/**
 * Each click is passed on to the view's onVkClick with the clicked view.
 */
final class SocialNetworkAuthVkClickListener implements View.OnClickListener {
	private final SocialNetworkAuthView view;

	private SocialNetworkAuthVkClickListener(SocialNetworkAuthView view) {
		this.view = view;
	}

	public static View.OnClickListener create(SocialNetworkAuthView view) {
		return new SocialNetworkAuthVkClickListener(view);
	}

	@Override
	public void onClick(View v) {
		view.onVkClick(v);
	}
}
