package ru.branedor.presentation.dialog;

import rx.functions.Action1;

/**
 * Bridges a row click to InterestsAdapter: the clicked position, which arrives as an Integer, is
 * passed to notifyItemSelected.
 */
final class AdapterItemClickAction implements Action1 {
	private final InterestSearchDialog.InterestsAdapter owner;

	private AdapterItemClickAction(InterestSearchDialog.InterestsAdapter owner) {
		this.owner = owner;
	}

	public static Action1 create(InterestSearchDialog.InterestsAdapter owner) {
		return new AdapterItemClickAction(owner);
	}

	@Override
	public void call(Object object) {
		// The raw Action1 hands in an Object, so anything that is not an Integer fails at this
		// cast.
		this.owner.notifyItemSelected((Integer) object);
	}
}
