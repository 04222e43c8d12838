/*
 * The private constructor leaves create as the only factory; the stored SocialNetworkAuthView is
 * fixed from then on, and the listener keeps no other state between clicks.
 */
package ru.branedor.presentation.widget;

import android.view.View;

/**
 * Each click is passed on to the view's onInstagramClick with the clicked view.
 */
final class SocialNetworkAuthInstagramClickListener implements View.OnClickListener {
	private final SocialNetworkAuthView view;

	private SocialNetworkAuthInstagramClickListener(SocialNetworkAuthView view) {
		this.view = view;
	}

	public static View.OnClickListener create(SocialNetworkAuthView view) {
		return new SocialNetworkAuthInstagramClickListener(view);
	}

	@Override
	public void onClick(View v) {
		view.onInstagramClick(v);
	}
}
