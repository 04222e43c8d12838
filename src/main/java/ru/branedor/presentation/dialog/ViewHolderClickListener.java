/*
 * Passes a click on an interest row to its InterestViewHolder's dispatchClick, which starts the
 * chain that ends in the dialog's selection.
 */
package ru.branedor.presentation.dialog;

import android.view.View;

final class ViewHolderClickListener implements View.OnClickListener {
	private final InterestSearchDialog.InterestsAdapter.InterestViewHolder owner;

	private ViewHolderClickListener(InterestSearchDialog.InterestsAdapter.InterestViewHolder owner) {
		this.owner = owner;
	}

	public static View.OnClickListener create(InterestSearchDialog.InterestsAdapter.InterestViewHolder owner) {
		return new ViewHolderClickListener(owner);
	}

	@Override
	public void onClick(View view) {
		this.owner.dispatchClick(view);
	}
}
