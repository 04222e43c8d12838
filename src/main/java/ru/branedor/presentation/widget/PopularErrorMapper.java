/*
 * A single shared mapper with no state that turns a Throwable into the Bitmap returned by
 * PopularView.emptyBitmap, so an error can be replaced by a Bitmap value.
 */
package ru.branedor.presentation.widget;

import android.graphics.Bitmap;

import rx.functions.Func1;

final class PopularErrorMapper implements Func1<Throwable, Bitmap> {
	private static final PopularErrorMapper INSTANCE = new PopularErrorMapper();

	private PopularErrorMapper() {
	}

	public static Func1<Throwable, Bitmap> getInstance() {
		return INSTANCE;
	}

	@Override
	public Bitmap call(Throwable throwable) {
		return PopularView.emptyBitmap(throwable);
	}
}
