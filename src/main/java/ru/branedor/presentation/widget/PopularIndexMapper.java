package ru.branedor.presentation.widget;

import android.graphics.Bitmap;

import rx.functions.Func1;

/**
 * Each index is mapped to the Bitmap returned by view.loadUserPhoto.
 */
final class PopularIndexMapper implements Func1<Integer, Bitmap> {
	private final PopularView view;

	private PopularIndexMapper(PopularView view) {
		this.view = view;
	}

	public static Func1<Integer, Bitmap> create(PopularView view) {
		return new PopularIndexMapper(view);
	}

	@Override
	public Bitmap call(Integer integer) {
		return view.loadUserPhoto(integer);
	}
}
