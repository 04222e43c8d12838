/*
 * Adapts View clicks to an InterestSearchDialog callback. The dialog is fixed when create is
 * called, and the private constructor leaves create as the only entry point.
 */
package ru.branedor.presentation.dialog;

import android.view.View;

/**
 * Sends taps on the dialog's root view to onDismissClick.
 */
final class InterestSearchDismissClickListener implements View.OnClickListener {
	private final InterestSearchDialog owner;

	private InterestSearchDismissClickListener(InterestSearchDialog owner) {
		this.owner = owner;
	}

	public static View.OnClickListener create(InterestSearchDialog owner) {
		return new InterestSearchDismissClickListener(owner);
	}

	@Override
	public void onClick(View view) {
		// The clicked view is forwarded unchanged.
		this.owner.onDismissClick(view);
	}
}
