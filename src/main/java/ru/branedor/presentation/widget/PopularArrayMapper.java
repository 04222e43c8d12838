package ru.branedor.presentation.widget;

import android.graphics.Bitmap;

import rx.functions.FuncN;

/**
 * Gets the results of a FuncN combine as an Object array and passes them to view.toBitmaps.
 */
final class PopularArrayMapper implements FuncN<Bitmap[]> {
	private final PopularView view;

	private PopularArrayMapper(PopularView view) {
		this.view = view;
	}

	public static FuncN<Bitmap[]> create(PopularView view) {
		return new PopularArrayMapper(view);
	}

	@Override
	public Bitmap[] call(Object... objects) {
		return view.toBitmaps(objects);
	}
}
