package ru.branedor.presentation.widget;

import android.graphics.Bitmap;

import java.util.List;

import rx.functions.Action1;

/**
 * Each received list of loaded photos is passed on to view.onPhotosLoaded.
 */
final class PopularUpdateItemsAction implements Action1<List<Bitmap>> {
	private final PopularView view;

	private PopularUpdateItemsAction(PopularView view) {
		this.view = view;
	}

	public static Action1<List<Bitmap>> create(PopularView view) {
		return new PopularUpdateItemsAction(view);
	}

	@Override
	public void call(List<Bitmap> photos) {
		view.onPhotosLoaded(photos);
	}
}
