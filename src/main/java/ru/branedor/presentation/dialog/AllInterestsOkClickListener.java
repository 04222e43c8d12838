/*
 * Adapts a dialog button click to a static handler on AllInterestsDialog, and because it holds no
 * state every caller can share one instance.
 */
package ru.branedor.presentation.dialog;

import android.content.DialogInterface;

/**
 * A single shared instance. Each click is forwarded to AllInterestsDialog.onOkClicked.
 */
final class AllInterestsOkClickListener implements DialogInterface.OnClickListener {

    private static final AllInterestsOkClickListener INSTANCE = new AllInterestsOkClickListener();
    private AllInterestsOkClickListener() { }
    public static DialogInterface.OnClickListener getInstance()           { return INSTANCE; }
    /**
     * The dialog and the pressed button index are both passed on unchanged.
     */
    @Override public void onClick(DialogInterface dialog, int which) { AllInterestsDialog.onOkClicked(dialog, which); }
}
