/*
 * Bridges the adapter's item callback to the dialog: the chosen Interest is passed to
 * onInterestSelected.
 */
package ru.branedor.presentation.dialog;

import ru.branedor.domain.data.Interest;

import rx.functions.Action1;

final class InterestSelectedAction implements Action1 {
	private final InterestSearchDialog owner;

	private InterestSelectedAction(InterestSearchDialog owner) {
		this.owner = owner;
	}

	public static Action1 create(InterestSearchDialog owner) {
		return new InterestSelectedAction(owner);
	}

	@Override
	public void call(Object object) {
		this.owner.onInterestSelected((Interest) object);
	}
}
