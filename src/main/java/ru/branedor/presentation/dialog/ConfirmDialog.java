/*
 * Shows a yes/no alert and reports the answer to the fragment that opened it. showDialog stores
 * the title, the message and an optional Serializable payload in the arguments bundle, so they
 * survive the dialog being recreated, and makes the caller the target fragment. onCreateDialog
 * reads them back, and each button passes its own flag plus the same payload to that target before
 * dismissing. The target must implement ConfirmListener, or the cast in the click handlers throws
 * ClassCastException.
 */
package ru.branedor.presentation.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;

import java.io.Serializable;

import ru.branedor.R;

public class ConfirmDialog extends DialogFragment {

    /**
     * The framework recreates fragments through this no-argument constructor, which is why every
     * input travels in the arguments bundle instead of constructor parameters.
     */
    public ConfirmDialog() {

    }

    public interface ConfirmListener {
        void onConfirmResult(boolean accept, Serializable data);
    }

    public static void showDialog(Fragment fragment, String title, String message, Serializable data) {
        DialogFragment dialog = new ConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        // Without a payload the "data" key is absent, so both click handlers pass null to the
        // listener.
        if (data != null) {
            bundle.putSerializable("data", data);
        }
        dialog.setArguments(bundle);
        dialog.setTargetFragment(fragment, 0);
        dialog.show(fragment.getFragmentManager(), ConfirmDialog.class.getSimpleName());
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getArguments().getString("title"));
        builder.setMessage(getArguments().getString("message"));
        builder.setPositiveButton(R.string.ok, (dialog, which) -> { onPositiveClicked(dialog, which); });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> { onNegativeClicked(dialog, which); });
        return builder.create();
    }

    final void onPositiveClicked(DialogInterface dialog, int which) {
        ((ConfirmListener) getTargetFragment()).onConfirmResult(
                true, getArguments().containsKey("data")
                        ? getArguments().getSerializable("data")
                        : null);
        dialog.dismiss();
    }

    final void onNegativeClicked(DialogInterface dialog, int which) {
        ((ConfirmListener) getTargetFragment()).onConfirmResult(
                false, getArguments().containsKey("data")
                        ? getArguments().getSerializable("data")
                        : null);
        dialog.dismiss();
    }
}
