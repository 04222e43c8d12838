/*
 * Alert dialog for editing a status text and returning it to the target fragment. show puts the
 * current text in the arguments. onCreateDialog inflates the input layout, fills it through
 * initInput and attaches the buttons, so statusInput is set before any button can fire. The
 * positive button routes through SaveClickListener to saveStatus; the negative one routes to
 * doNothing and only closes the dialog.
 */
package ru.branedor.presentation.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import ru.branedor.R;

public class StatusEditDialog extends DialogFragment {

    public static final String TAG = StatusEditDialog.class.getSimpleName();

    private EditText statusInput;

    public interface OnStatusSavedListener {
        void onStatusSaved(String status);
    }

    /**
     * parent must implement OnStatusSavedListener; sourceText is stored under "status" and read
     * back with getString, which works because a String is Serializable.
     */
    public static void show(Fragment parent, String sourceText) {
        DialogFragment fragment = new StatusEditDialog();
        Bundle args = new Bundle();
        args.putSerializable("status", sourceText);
        fragment.setArguments(args);
        fragment.setTargetFragment(parent, 0);
        fragment.show(parent.getFragmentManager(), TAG);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.profile_edit_status_title)
                .setPositiveButton("ГОТОВО", SaveClickListener.create(this))
                .setNegativeButton("ОТМЕНА", NoOpClickListener.getInstance());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.profile_edit_status_dialog, null);

        initInput(view);

        alert.setView(view);

        AlertDialog result = alert.create();
        // Asks for the soft keyboard to be visible when the window opens, so the input is ready
        // for typing.
        result.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return result;
    }

    /**
     * Reads statusInput, which initInput sets while the dialog is built. The target fragment, which
     * the fragment manager restores with the dialog, must implement OnStatusSavedListener.
     */
    final void saveStatus(DialogInterface dialog, int which) {
        ((OnStatusSavedListener) getTargetFragment()).onStatusSaved(statusInput.getText().toString());
    }

    static void doNothing(DialogInterface dialog, int which) {

    }

    /**
     * Places the caret after the prefilled text; a null or missing status argument leaves the
     * field empty.
     */
    private void initInput(View container) {
        statusInput = (EditText) container.findViewById(R.id.profile_edit_status_text);
        statusInput.setText(getArguments().getString("status"));
        statusInput.setSelection(statusInput.getText().length());
    }

}
