/*
 * Built only through create, the listener stores the SocialNetworkAuthView it was given and
 * forwards there, so one instance can serve as the click target for several buttons.
 */
package ru.branedor.presentation.widget;

import android.view.View;

/**
 * Each click is passed on to the view's onFbClick with the clicked view.
 */
final class SocialNetworkAuthFbClickListener implements View.OnClickListener {
	private final SocialNetworkAuthView view;

	private SocialNetworkAuthFbClickListener(SocialNetworkAuthView view) {
		this.view = view;
	}

	public static View.OnClickListener create(SocialNetworkAuthView view) {
		return new SocialNetworkAuthFbClickListener(view);
	}

	@Override
	public void onClick(View v) {
		view.onFbClick(v);
	}
}
