/*
 * A View.OnClickListener made only through create, holding a single AddPhotoWidget for its whole
 * life.
 */
package ru.branedor.presentation.widget;

import android.view.View;

/**
 * Each click is passed on to the widget's onCancelButtonClick.
 */
final class AddPhotoCancelClickListener implements View.OnClickListener {
	private final AddPhotoWidget widget;

	/**
	 * Private, so instances come only from create.
	 */
	private AddPhotoCancelClickListener(AddPhotoWidget widget) {
		this.widget = widget;
	}

	public static View.OnClickListener create(AddPhotoWidget widget) {
		return new AddPhotoCancelClickListener(widget);
	}

	@Override
	public void onClick(View v) {
		widget.onCancelButtonClick(v);
	}
}
