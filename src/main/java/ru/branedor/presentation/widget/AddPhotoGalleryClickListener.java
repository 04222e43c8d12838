/*
 * A View.OnClickListener made only through create, with its AddPhotoWidget set once and never
 * replaced.
 */
package ru.branedor.presentation.widget;

import android.view.View;

/**
 * Each click is passed on to the widget's onGalleryButtonClick.
 */
final class AddPhotoGalleryClickListener implements View.OnClickListener {
	private final AddPhotoWidget widget;

	/**
	 * Private, so instances come only from create.
	 */
	private AddPhotoGalleryClickListener(AddPhotoWidget widget) {
		this.widget = widget;
	}

	public static View.OnClickListener create(AddPhotoWidget widget) {
		return new AddPhotoGalleryClickListener(widget);
	}

	@Override
	public void onClick(View v) {
		widget.onGalleryButtonClick(v);
	}
}
