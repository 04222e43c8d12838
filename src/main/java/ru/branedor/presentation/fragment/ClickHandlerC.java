package ru.branedor.presentation.fragment;

import android.view.View;

/**
 * Forwards every click, with its view, to AboutFragment.openLicense.
 */
final class ClickHandlerC implements View.OnClickListener {
	private final AboutFragment host;

	private ClickHandlerC(AboutFragment aboutFragment) {
		host = aboutFragment;
	}

	public static View.OnClickListener create(AboutFragment aboutFragment) {
		return new ClickHandlerC(aboutFragment);
	}

	@Override public void onClick(View view) {
		host.openLicense(view);
	}
}
