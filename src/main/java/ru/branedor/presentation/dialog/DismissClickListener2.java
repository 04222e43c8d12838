package ru.branedor.presentation.dialog;

import android.view.View;

/**
 * Root-view click listener that sends the tap to FindCityDialog.onDismissClicked, closing the
 * dialog.
 */
final class DismissClickListener2 implements View.OnClickListener {

    private final FindCityDialog dialog;

    private DismissClickListener2(FindCityDialog dialog) {
        this.dialog = dialog;
    }

    public static View.OnClickListener create(FindCityDialog dialog) {
        return new DismissClickListener2(dialog);
    }

    @Override
    public void onClick(View view) {
        dialog.onDismissClicked(view);
    }
}
