/*
 * A click listener that forwards each container click, together with the clicked view, to
 * onContainerClick on the SocialNetworkButton captured at creation.
 */
package ru.branedor.presentation.widget;

import android.view.View;

final class SocialNetworkButtonClickListener implements View.OnClickListener {
	private final SocialNetworkButton button;

	private SocialNetworkButtonClickListener(SocialNetworkButton button) {
		this.button = button;
	}

	public static View.OnClickListener create(SocialNetworkButton button) {
		return new SocialNetworkButtonClickListener(button);
	}

	@Override
	public void onClick(View view) {
		button.onContainerClick(view);
	}
}
