/*
 * Holds one FindCityDialog reference that is fixed at creation and forwards each click together
 * with its view. The listener keeps no other state.
 */
package ru.branedor.presentation.dialog;

import android.view.View;

/**
 * Root-view click listener that sends the tap to FindCityDialog.onDismissClicked, closing the
 * dialog.
 */
final class FindCityDismissClickListener implements View.OnClickListener {

    private final FindCityDialog dialog;

    private FindCityDismissClickListener(FindCityDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(FindCityDialog dialog) {
        return new FindCityDismissClickListener(dialog);
    }

    @Override
    public void onClick(View view) {
        // The clicked view goes to onDismissClicked unchanged.
        dialog.onDismissClicked(view);
    }
}
