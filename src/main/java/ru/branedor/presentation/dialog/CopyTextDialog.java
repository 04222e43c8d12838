/*
 * Shows a small dialog with a title and two rows that copy either the question or the answer to
 * the clipboard. show packs both texts into the arguments, targets the calling fragment and shows
 * the dialog in that fragment's FragmentManager. onViewCreated finds the rows, sets their labels
 * from resources and attaches listeners built from this dialog. copyQuestion and copyAnswer each
 * read one text back from the arguments, copy it with its own toast string, and then dismiss the
 * dialog.
 */
package ru.branedor.presentation.dialog;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.branedor.R;
import ru.branedor.user.ClipboardUtil;

/**
 * Lets the user copy a question or answer text. Both texts travel in the arguments.
 */
public class CopyTextDialog extends DialogFragment {

    private TextView titleView;
    private TextView copyQuestionView;
    private TextView copyAnswerView;

    /**
     * The dialog is tagged with its class's simple name, and the target request code is 0.
     */
    public static void show(Fragment fragment, String question, String answer) {
        CopyTextDialog dialog = new CopyTextDialog();

        Bundle args = new Bundle();
        args.putString("question", question);
        args.putString("answer", answer);

        dialog.setArguments(args);
        dialog.setTargetFragment(fragment, 0);
        dialog.show(fragment.getFragmentManager(), CopyTextDialog.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The social_network_action_dialog layout is reused, and only the title and the two rows
        // found in bindViews are touched.
        return inflater.inflate(R.layout.social_network_action_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be found before the texts and listeners that use them are set.
        bindViews(view);
        setTexts();
        bindListeners();
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.social_net_action_title);
        // The views with the hide and delete ids act as the copy-question and copy-answer rows.
        copyQuestionView = (TextView) view.findViewById(R.id.social_net_action_hide);
        copyAnswerView = (TextView) view.findViewById(R.id.social_net_action_delete);
    }

    private void setTexts() {
        // The labels come only from resources and never from the arguments, so they stay the same
        // whatever text will be copied.
        titleView.setText(R.string.context_menu_title);
        copyQuestionView.setText(R.string.context_menu_copy_question);
        copyAnswerView.setText(R.string.context_menu_copy_answer);
    }

    private void bindListeners() {
        // Each listener receives this dialog instance, and copyQuestion and copyAnswer take a
        // View, which fits a click callback.
        copyQuestionView.setOnClickListener(CopyQuestionClickListener.create(this));
        copyAnswerView.setOnClickListener(CopyAnswerClickListener.create(this));
    }

    final void copyQuestion(View v) {
        // Bundle.getString returns null if show did not store this key. The dialog closes after
        // copying.
        ClipboardUtil.copyAndShow(getView(), getArguments().getString("question"), R.string.question_text_copy_to_clipboard_toast);
        dismiss();
    }

    /**
     * This follows the same steps as copyQuestion, using the "answer" key and the answer toast.
     * The key must match the one written in show.
     */
    final void copyAnswer(View v) {
        ClipboardUtil.copyAndShow(getView(), getArguments().getString("answer"), R.string.answer_text_copy_to_clipboard_toast);
        dismiss();
    }

}
