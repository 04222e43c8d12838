/*
 * Passes each debounced query string to InterestSearchDialog.search, which starts a new lookup.
 */
package ru.branedor.presentation.dialog;

import rx.functions.Action1;

final class SearchQueryAction implements Action1 {
	private final InterestSearchDialog owner;

	private SearchQueryAction(InterestSearchDialog owner) {
		this.owner = owner;
	}

	public static Action1 create(InterestSearchDialog owner) {
		return new SearchQueryAction(owner);
	}

	@Override
	public void call(Object object) {
		this.owner.search((String) object);
	}
}
