/*
 * Relays CompoundButton checked-state changes to ImageViewCheckable.onCheckedChanged. Both the
 * source button and the new checked flag are passed through unchanged, so the widget's own handler
 * sees the original event.
 */
package ru.branedor.presentation.widget;

import android.widget.CompoundButton;

final class ImageViewCheckableCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final ImageViewCheckable checkable;

    private ImageViewCheckableCheckedListener(ImageViewCheckable checkable) {
        this.checkable = checkable;
    }

    public static CompoundButton.OnCheckedChangeListener create(ImageViewCheckable checkable) {
        return new ImageViewCheckableCheckedListener(checkable);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        checkable.onCheckedChanged(buttonView, isChecked);
    }
}
