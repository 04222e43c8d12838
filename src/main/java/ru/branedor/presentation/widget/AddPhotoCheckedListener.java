/*
 * Forwards a checkable image's check-state change to AddPhotoWidget, along with the image, a list
 * and three layout containers captured when the listener was created. Instances are built only
 * through the static factory, so the widget receives everything it needs with each callback
 * instead of storing it itself.
 */
package ru.branedor.presentation.widget;

import android.widget.LinearLayout;

import java.util.List;

final class AddPhotoCheckedListener implements ImageViewCheckable.CheckListener {
	private final AddPhotoWidget widget;
	private final ImageViewCheckable checkable;
	private final List list;
	private final LinearLayout galleryContainer, acceptCancelContainer, addPhotoBtnContainer;

	private AddPhotoCheckedListener(AddPhotoWidget widget, ImageViewCheckable checkable, List list,
			LinearLayout galleryContainer, LinearLayout acceptCancelContainer, LinearLayout addPhotoBtnContainer) {
		this.widget = widget;
		this.checkable = checkable;
		this.list = list;
		this.galleryContainer = galleryContainer;
		this.acceptCancelContainer = acceptCancelContainer;
		this.addPhotoBtnContainer = addPhotoBtnContainer;
	}

	public static ImageViewCheckable.CheckListener create(AddPhotoWidget widget,
			ImageViewCheckable checkable, List list,
			LinearLayout galleryContainer, LinearLayout acceptCancelContainer, LinearLayout addPhotoBtnContainer) {
		return new AddPhotoCheckedListener(widget, checkable, list, galleryContainer, acceptCancelContainer, addPhotoBtnContainer);
	}

	@Override
	public void onCheckChanged(boolean isChecked) {
		// The same captured references are passed on every toggle, so any later changes to the
		// list's contents are visible to the widget.
		widget.onPhotoCheckChanged(checkable, list, galleryContainer, acceptCancelContainer, addPhotoBtnContainer, isChecked);
	}
}
