/*
 * Click listener that forwards the clicked view to ImageViewCheckable.onPictureClick. It holds
 * only the checkable, which is set once through the static create factory.
 */
package ru.branedor.presentation.widget;

import android.view.View;

final class ImageViewCheckableClickListener implements View.OnClickListener {

    private final ImageViewCheckable checkable;

    private ImageViewCheckableClickListener(ImageViewCheckable checkable) {
        this.checkable = checkable;
    }

    public static View.OnClickListener create(ImageViewCheckable checkable) {
        return new ImageViewCheckableClickListener(checkable);
    }


    @Override
    public void onClick(View picture) {
        checkable.onPictureClick(picture);
    }
}
