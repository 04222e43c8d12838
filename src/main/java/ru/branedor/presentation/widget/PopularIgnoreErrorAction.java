/*
 * An RxJava 1 error callback that needs no view, because PopularView.ignoreError is static; so
 * getInstance hands the same eagerly built object to every caller.
 */
package ru.branedor.presentation.widget;

import rx.functions.Action1;

/**
 * Stateless, so one shared instance; every error goes to PopularView.ignoreError.
 */
final class PopularIgnoreErrorAction implements Action1<Throwable> {
	private static final PopularIgnoreErrorAction INSTANCE = new PopularIgnoreErrorAction();

	private PopularIgnoreErrorAction() {
	}

	public static Action1<Throwable> getInstance() {
		return INSTANCE;
	}

	@Override
	public void call(Throwable throwable) {
		PopularView.ignoreError(throwable);
	}
}
