/*
 * Adapter that lets AboutFragment.openLicense serve as a View.OnClickListener. Instances come only
 * from create.
 */
package ru.branedor.presentation.fragment;

import android.view.View;

/**
 * Forwards every click, with its view, to AboutFragment.openLicense.
 */
final class LicenseClickListener implements View.OnClickListener {
	/**
	 * Strong reference to the fragment, held for as long as the view keeps this listener.
	 */
	private final AboutFragment host;

	private LicenseClickListener(AboutFragment aboutFragment) {
		host = aboutFragment;
	}

	public static View.OnClickListener create(AboutFragment aboutFragment) {
		return new LicenseClickListener(aboutFragment);
	}

	@Override public void onClick(View view) {
		host.openLicense(view);
	}
}
