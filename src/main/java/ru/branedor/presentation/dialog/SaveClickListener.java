/*
 * Button listener bound to one StatusEditDialog; a click forwards the dialog interface and the
 * button index to that dialog's saveStatus, which passes the typed status to the target fragment.
 */
package ru.branedor.presentation.dialog;

import android.content.DialogInterface;

final class SaveClickListener implements DialogInterface.OnClickListener {

    private final StatusEditDialog dialog;

    private SaveClickListener(StatusEditDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener create(StatusEditDialog dialog) {
        return new SaveClickListener(dialog);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.saveStatus(dialogInterface, i);
    }
}
