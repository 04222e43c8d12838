/*
 * Offers three picture actions, take, choose and remove, in a custom layout and forwards the tap
 * to the fragment that opened it. showDialog records in the arguments whether removal is allowed.
 * onViewCreated binds the three text views, attaches click handlers, and greys out and disables
 * the remove item when removal is not allowed. Each handler calls the matching ImageActionListener
 * method on the target, then dismisses the dialog.
 */
package ru.branedor.presentation.dialog;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.branedor.R;

public class ImageActionDialog extends DialogFragment {

    private TextView takePictureView;
    private TextView selectPictureView;
    private TextView removePictureView;

    public interface ImageActionListener {
        void onTakePicture();
        void onSelectPicture();
        void onRemovePicture();
    }

    public static void showDialog(Fragment fragment, boolean canDelete) {
        DialogFragment dialog = new ImageActionDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("can_delete", canDelete);
        dialog.setArguments(bundle);
        dialog.setTargetFragment(fragment, 0);
        dialog.show(fragment.getFragmentManager(), ImageActionDialog.class.getSimpleName());
    }

    /**
     * The dialog body comes from this inflated layout rather than from onCreateDialog, so the
     * DialogFragment shows the returned view inside its default dialog.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edit_profile_image_action_dialog, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before setListeners runs, since it dereferences all three fields.
        bindViews(view);
        setListeners();

        // A disabled view delivers no clicks, so onRemovePictureClicked cannot fire when
        // can_delete is false; the colour change only makes that state visible.
        removePictureView.setEnabled(getArguments().getBoolean("can_delete"));
        removePictureView.setTextColor(getArguments().getBoolean("can_delete")
                ? ContextCompat.getColor(getActivity(), android.R.color.black)
                : ContextCompat.getColor(getActivity(), R.color.half_white));
    }

    private void bindViews(View view) {
        takePictureView = (TextView)view.findViewById(R.id.take_picture);
        selectPictureView = (TextView)view.findViewById(R.id.select_picture);
        removePictureView = (TextView)view.findViewById(R.id.remove_picture);
    }

    private void setListeners() {
        takePictureView.setOnClickListener(view -> onTakePictureClicked(view));
        selectPictureView.setOnClickListener(view -> onSelectPictureClicked(view));
        removePictureView.setOnClickListener(view -> onRemovePictureClicked(view));
    }

    final void onTakePictureClicked(View view) {
        ((ImageActionListener) getTargetFragment()).onTakePicture();
        dismiss();
    }

    final void onSelectPictureClicked(View view) {
        ((ImageActionListener) getTargetFragment()).onSelectPicture();
        dismiss();
    }

    final void onRemovePictureClicked(View view) {
        ((ImageActionListener) getTargetFragment()).onRemovePicture();
        dismiss();
    }
}
