package ru.branedor.presentation.widget;

import android.view.View;

/**
 * Each click is passed on to the view's onFbClick with the clicked view.
 */
final class SocialNetworkAuthDismissListener implements View.OnClickListener {
	private final SocialNetworkAuthView view;

	private SocialNetworkAuthDismissListener(SocialNetworkAuthView view) {
		this.view = view;
	}

	public static View.OnClickListener create(SocialNetworkAuthView view) {
		return new SocialNetworkAuthDismissListener(view);
	}

	@Override
	public void onClick(View view1) {
		view.onFbClick(view1);
	}
}
