/*
 * A View.OnClickListener made only through create and bound to one AddPhotoWidget that is fixed at
 * construction.
 */
package ru.branedor.presentation.widget;

import android.view.View;

/**
 * Each click is passed on to the widget's onCameraButtonClick.
 */
final class AddPhotoCameraClickListener implements View.OnClickListener {
	private final AddPhotoWidget widget;

	/**
	 * Private, so instances come only from create.
	 */
	private AddPhotoCameraClickListener(AddPhotoWidget widget) {
		this.widget = widget;
	}

	public static View.OnClickListener create(AddPhotoWidget widget) {
		return new AddPhotoCameraClickListener(widget);
	}

	@Override
	public void onClick(View v) {
		widget.onCameraButtonClick(v);
	}
}
