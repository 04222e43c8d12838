/*
 * Shows a list of interests as single-line labels inside a PredicateLayout in an AlertDialog with
 * an OK button. show stores the list in the fragment arguments, and onCreateDialog inflates the
 * layout and calls populateInterests to build one label per interest. Interests still on
 * moderation are drawn disabled.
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
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ru.branedor.R;
import ru.branedor.domain.data.Interest;
import ru.branedor.presentation.util.ViewUtils;
import ru.branedor.presentation.widget.PredicateLayout;

public class AllInterestsDialog extends DialogFragment {

    public static final String TAG = AllInterestsDialog.class.getSimpleName();

    private PredicateLayout predicateLayout;

    public static void show(Fragment target, ArrayList<Interest> interests) {
        AllInterestsDialog dialog = new AllInterestsDialog();

        Bundle bundle = new Bundle();
        // Keeping the list in the arguments lets it survive when the dialog fragment is recreated,
        // since populateInterests reads it from there and not from a field.
        bundle.putSerializable("all_interests", interests);
        dialog.setArguments(bundle);

        dialog.setTargetFragment(target, 0);
        dialog.show(target.getFragmentManager(), TAG);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.profile_all_interest_title)
                .setPositiveButton("OK", AllInterestsOkClickListener.getInstance());

        // Inflated with a null parent because the AlertDialog provides the container through
        // setView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_show_all_interests, null);
        populateInterests(view);

        builder.setView(view);
        return builder.create();
    }


    static void onOkClicked(DialogInterface target, int which) {
        // The button only closes the dialog.
    }


    private void populateInterests(View view) {
        predicateLayout = (PredicateLayout) view.findViewById(R.id.predicate_layout);
        predicateLayout.setOptionEnabled(true);
        ArrayList<Interest> interests = (ArrayList<Interest>) getArguments().getSerializable("all_interests");
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Clears any children the layout already holds, so building it again does not add each
        // label twice.
        predicateLayout.removeAllViews();

        // 10 dp becomes 10 × density pixels, for example 30 px on a screen with a density of 3.0;
        // this value is used as both the width and the height in lpItem.
        int padding = ViewUtils.dpToPx(10.0F, getActivity());
        ViewGroup.LayoutParams lpItem = new ViewGroup.LayoutParams(padding, padding);

        for (int i = 0; i < interests.size(); i++) {
            // Inflated with attachToRoot false so that addView below can attach it with lpItem.
            TextView title = (TextView) inflater.inflate(R.layout.interest_item, predicateLayout, false);

            title.setText(interests.get(i).getName());
            title.setSingleLine(true);
            // A label is disabled exactly when its interest is on moderation.
            title.setEnabled(!interests.get(i).isOnModeration());
            predicateLayout.addView(title, lpItem);
        }

    }

}
