/*
 * An RxJava 1 error callback bound through create to one PopularView, so each view needs its own
 * instance, unlike the shared ignore action.
 */
package ru.branedor.presentation.widget;

import rx.functions.Action1;

/**
 * Each received throwable is passed on to view.logPhotoError.
 */
final class PopularPhotoErrorAction implements Action1<Throwable> {
	private final PopularView view;

	private PopularPhotoErrorAction(PopularView view) {
		this.view = view;
	}

	public static Action1<Throwable> create(PopularView view) {
		return new PopularPhotoErrorAction(view);
	}

	@Override
	public void call(Throwable throwable) {
		view.logPhotoError(throwable);
	}
}
