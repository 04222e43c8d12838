/*
 * An RxJava 1 Action1 for a stream of bitmap lists: create binds one PopularView, and every
 * emitted list reaches onPhotosLoaded on that view as the same object, with nothing kept between
 * emissions.
 */
package ru.branedor.presentation.widget;

import android.graphics.Bitmap;

import java.util.List;

import rx.functions.Action1;

/**
 * Each received list of loaded photos is passed on to view.onPhotosLoaded.
 */
final class PopularPhotosLoadedAction implements Action1<List<Bitmap>> {
	private final PopularView view;

	private PopularPhotosLoadedAction(PopularView view) {
		this.view = view;
	}

	public static Action1<List<Bitmap>> create(PopularView view) {
		return new PopularPhotosLoadedAction(view);
	}

	@Override
	public void call(List<Bitmap> photos) {
		view.onPhotosLoaded(photos);
	}
}
