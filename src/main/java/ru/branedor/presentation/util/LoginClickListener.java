/*
 * Snackbar action listener built by SnackbarUtils.showLoginRequired; it keeps the anchor view and
 * on click calls SnackbarUtils.openLogin with it.
 */
package ru.branedor.presentation.util;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {

    private final View view;

    private LoginClickListener(View view) {
        this.view = view;
    }

    public static View.OnClickListener create(View view) {
        return new LoginClickListener(view);
    }

    @Override
    public void onClick(View v) {
        SnackbarUtils.openLogin(view, v);
    }
}
