package ru.branedor.presentation.widget;

import android.widget.LinearLayout;

import java.util.List;

/**
 * The checkable, the list and the three layouts are held by reference from creation on. Each check
 * change passes them all to onPhotoCheckChanged, together with the new state.
 */
final class AddPhotoCheckedListener implements ImageViewCheckable.CheckListener {
	private final AddPhotoWidget widget;
	private final ImageViewCheckable checkable;
	private final List list;
	private final LinearLayout layout, layout1, layout2;

	private AddPhotoCheckedListener(AddPhotoWidget widget, ImageViewCheckable checkable, List list,
			LinearLayout layout, LinearLayout layout1, LinearLayout layout2) {
		this.widget = widget;
		this.checkable = checkable;
		this.list = list;
		this.layout = layout;
		this.layout1 = layout1;
		this.layout2 = layout2;
	}

	public static ImageViewCheckable.CheckListener create(AddPhotoWidget widget,
			ImageViewCheckable checkable, List list,
			LinearLayout layout, LinearLayout layout1, LinearLayout layout2) {
		return new AddPhotoCheckedListener(widget, checkable, list, layout, layout1, layout2);
	}

	@Override
	public void onCheckChanged(boolean isChecked) {
		widget.onPhotoCheckChanged(checkable, list, layout, layout1, layout2, isChecked);
	}
}
