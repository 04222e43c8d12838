/*
 * Stateless singleton button listener; its click forwards to StatusEditDialog.doNothing, so the
 * button it is attached to only closes the dialog.
 */
package ru.branedor.presentation.dialog;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

    private static final NoOpClickListener INSTANCE = new NoOpClickListener();

    private NoOpClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        StatusEditDialog.doNothing(dialogInterface, i);
    }
}
