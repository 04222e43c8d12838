/*
 * A task run through AsyncHelper that loads the bitmap for one query using
 * PopularView.fetchBitmap.
 */
package ru.branedor.presentation.widget;

import ru.branedor.user.AsyncHelper;

final class PopularLoadCallable implements AsyncHelper.Task {
	private final PopularView view;
	private final String query;

	private PopularLoadCallable(PopularView view, String query) {
		this.view = view;
		this.query = query;
	}

	public static AsyncHelper.Task create(PopularView view, String query) {
		return new PopularLoadCallable(view, query);
	}

	@Override
	public Object call() {
		try {
			return view.fetchBitmap(query);
		} catch (Exception e) {
			// Any exception from the fetch is wrapped in an unchecked RuntimeException, because
			// call() declares no checked exceptions.
			throw new RuntimeException(e);
		}
	}
}
