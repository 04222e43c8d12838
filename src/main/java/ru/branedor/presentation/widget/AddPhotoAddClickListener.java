/*
 * A View.OnClickListener made only through create, bound to one AddPhotoWidget for its lifetime.
 */
package ru.branedor.presentation.widget;

import android.view.View;

/**
 * Each click is passed on to the widget's onAddPhotoButtonClick.
 */
final class AddPhotoAddClickListener implements View.OnClickListener {
	private final AddPhotoWidget widget;

	/**
	 * Private, so instances come only from create.
	 */
	private AddPhotoAddClickListener(AddPhotoWidget widget) {
		this.widget = widget;
	}

	public static View.OnClickListener create(AddPhotoWidget widget) {
		return new AddPhotoAddClickListener(widget);
	}

	@Override
	public void onClick(View v) {
		widget.onAddPhotoButtonClick(v);
	}
}
