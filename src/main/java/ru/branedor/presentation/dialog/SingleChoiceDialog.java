/*
 * Shows a radio-style list built from a string array and returns the chosen index and text through
 * the target fragment. showDialog puts the array and the preselected position into the arguments
 * and makes the caller the target. onCreateDialog builds the list from them, and onPositiveClicked
 * reads the checked position from the dialog's ListView and looks the text up in the same array.
 */
package ru.branedor.presentation.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;

import ru.branedor.R;

/**
 * A list where one item can be checked. The choice is sent to the target fragment only on OK
 * with an item checked; Cancel sends nothing.
 */
public class SingleChoiceDialog extends DialogFragment {

    public SingleChoiceDialog() {

    }

    public interface SingleChoiceListener {
        void onItemChosen(int index, String text);
    }

    public static void showDialog(Fragment fragment, String[] data, int checkedIndex) {
        DialogFragment dialog = new SingleChoiceDialog();
        Bundle bundle = new Bundle();
        bundle.putStringArray("data", data);
        bundle.putInt("position", checkedIndex);
        dialog.setArguments(bundle);
        dialog.setTargetFragment(fragment, 0);
        dialog.show(fragment.getFragmentManager(), SingleChoiceDialog.class.getSimpleName());
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Passing null as the item listener means a tap only moves the check mark; the dialog
        // stays open until one of the buttons is pressed.
        return new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(getArguments().getStringArray("data"),
                                      getArguments().getInt("position"),
                                      null)
                .setPositiveButton(R.string.ok, (dialog, which) -> { onPositiveClicked(dialog, which); })
                .setNegativeButton(R.string.cancel, (dialog, which) -> { onNegativeClicked(dialog, which); })
                .create();
    }

    final void onPositiveClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        AlertDialog alertDialog = (AlertDialog) dialog;
        // This position indexes the "data" array directly, since the list rows were created from
        // that array in the same order.
        int position = alertDialog.getListView().getCheckedItemPosition();
        // With nothing checked (a -1 preselection left as it is), OK sends nothing, like Cancel.
        if (position != ListView.INVALID_POSITION) {
            ((SingleChoiceListener) getTargetFragment()).onItemChosen(position, getArguments().getStringArray("data")[position]);
        }
    }

    final void onNegativeClicked(DialogInterface dialogInterface, int which) {
        dismiss();
    }
}
