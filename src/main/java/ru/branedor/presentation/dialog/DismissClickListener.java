package ru.branedor.presentation.dialog;

import android.view.View;

/**
 * Sends taps on the dialog's root view to onDismissClick.
 */
final class DismissClickListener implements View.OnClickListener {
	private final InterestSearchDialog owner;

	private DismissClickListener(InterestSearchDialog owner) {
		this.owner = owner;
	}

	public static View.OnClickListener create(InterestSearchDialog owner) {
		return new DismissClickListener(owner);
	}

	@Override
	public void onClick(View view) {
		this.owner.onDismissClick(view);
	}
}
