/*
 * Asks the user to confirm password recovery by SMS, and on agreement opens an SMS composer with a
 * number and text taken from string resources. If IntentHelper.sendSms reports failure, a snackbar
 * is shown on the target fragment's view, so a target fragment with a view is required.
 */
package ru.branedor.presentation.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;

import ru.branedor.R;
import ru.branedor.presentation.util.IntentHelper;
import ru.branedor.presentation.util.SnackbarUtils;

public class RestorePasswordDialog extends DialogFragment {

    private static final String TAG = RestorePasswordDialog.class.getSimpleName();

    public static void show(Fragment target) {
        RestorePasswordDialog dialog = new RestorePasswordDialog();

        dialog.setArguments(new Bundle());
        dialog.setTargetFragment(target, 0);
        dialog.show(target.getFragmentManager(), TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.restore_pass_dialog_title);
        builder.setMessage(R.string.restore_pass_dialog_text);
        // A null listener means Cancel only closes the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.agree, RestorePasswordClickListener.create(this));

        return builder.create();
    }

    final void onRestoreConfirmed(DialogInterface target, int which) {
        // sendSms returns false when it cannot hand off the SMS, and in that case the message
        // appears on the target fragment's view.
        if (!IntentHelper.sendSms(getActivity(), getString(R.string.recovery_pass_sms_number), getString(R.string.recovery_pass_sms_text))) {
            SnackbarUtils.showMessage(getTargetFragment().getView(), R.string.activity_not_found);
        }
    }
}
