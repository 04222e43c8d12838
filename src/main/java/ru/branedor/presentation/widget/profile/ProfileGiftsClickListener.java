/*
 * Click listener for the gifts container that forwards the clicked view to
 * ProfileGiftsWidget.onGiftContainerClick, which then notifies the widget's gift listener.
 */
package ru.branedor.presentation.widget.profile;

import android.view.View;

final class ProfileGiftsClickListener implements View.OnClickListener {

    private final ProfileGiftsWidget widget;

    private ProfileGiftsClickListener(ProfileGiftsWidget widget) {
        this.widget = widget;
    }

    public static View.OnClickListener create(ProfileGiftsWidget widget) {
        return new ProfileGiftsClickListener(widget);
    }


    @Override
    public void onClick(View view) {
        widget.onGiftContainerClick(view);
    }
}
