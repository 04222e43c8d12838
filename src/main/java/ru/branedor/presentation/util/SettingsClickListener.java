/*
 * Snackbar action listener built by SnackbarUtils.showConnectionError; it keeps the anchor view
 * and on click opens settings through SnackbarUtils.openSettings.
 */
package ru.branedor.presentation.util;

import android.view.View;

final class SettingsClickListener implements View.OnClickListener {

    private final View view;

    private SettingsClickListener(View view) {
        this.view = view;
    }

    public static View.OnClickListener create(View view) {
        return new SettingsClickListener(view);
    }

    @Override
    public void onClick(View v) {
        SnackbarUtils.openSettings(view, v);
    }
}
