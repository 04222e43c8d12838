/*
 * A stateless Func1 that pulls the interest list out of a search response through
 * InterestSearchDialog.interestsOf, shared as a single instance.
 */
package ru.branedor.presentation.dialog;

import ru.branedor.network.api.search.response.SearchInterestsResponse;

import rx.functions.Func1;

final class InterestsFromResponseFunc implements Func1 {
	private static final InterestsFromResponseFunc INSTANCE = new InterestsFromResponseFunc();

	private InterestsFromResponseFunc() {
	}

	public static Func1 get() {
		return INSTANCE;
	}

	@Override
	public Object call(Object object) {
		return InterestSearchDialog.interestsOf((SearchInterestsResponse) object);
	}
}
