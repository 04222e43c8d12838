/*
 * Passes a list of search results to InterestSearchDialog.showResults, which replaces the rows on
 * screen.
 */
package ru.branedor.presentation.dialog;

import java.util.List;

import rx.functions.Action1;

final class ResultsUpdateAction implements Action1 {
	private final InterestSearchDialog owner;

	private ResultsUpdateAction(InterestSearchDialog owner) {
		this.owner = owner;
	}

	public static Action1 create(InterestSearchDialog owner) {
		return new ResultsUpdateAction(owner);
	}

	@Override
	public void call(Object object) {
		this.owner.showResults((List) object);
	}
}
