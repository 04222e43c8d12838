package ru.branedor.presentation.dialog;

import android.content.DialogInterface;

/**
 * A single shared instance. Each click is forwarded to AllInterestsDialog.onOkClicked.
 */
final class DismissListener implements DialogInterface.OnClickListener {

    private static final DismissListener INSTANCE = new DismissListener();
    private DismissListener() { }
    public static DialogInterface.OnClickListener getInstance()           { return INSTANCE; }
    @Override public void onClick(DialogInterface dialog, int which) { AllInterestsDialog.onOkClicked(dialog, which); }
}
