package ru.branedor.presentation.widget;

import android.view.View;

/**
 * Each click is passed on to the view's onInstagramClick with the clicked view.
 */
final class SocialNetworkAuthCancelListener implements View.OnClickListener {
	private final SocialNetworkAuthView view;

	private SocialNetworkAuthCancelListener(SocialNetworkAuthView view) {
		this.view = view;
	}

	public static View.OnClickListener create(SocialNetworkAuthView view) {
		return new SocialNetworkAuthCancelListener(view);
	}

	@Override
	public void onClick(View view1) {
		view.onInstagramClick(view1);
	}
}
