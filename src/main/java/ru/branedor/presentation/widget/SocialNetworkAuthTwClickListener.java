/*
 * Create is the only way to build it; the SocialNetworkAuthView it stores is final, so every click
 * from any view the listener is set on goes to that one view.
 */
package ru.branedor.presentation.widget;

import android.view.View;

/**
 * Each click is passed on to the view's onTwClick with the clicked view.
 */
final class SocialNetworkAuthTwClickListener implements View.OnClickListener {
	private final SocialNetworkAuthView view;

	private SocialNetworkAuthTwClickListener(SocialNetworkAuthView view) {
		this.view = view;
	}

	public static View.OnClickListener create(SocialNetworkAuthView view) {
		return new SocialNetworkAuthTwClickListener(view);
	}

	@Override
	public void onClick(View v) {
		view.onTwClick(v);
	}
}
