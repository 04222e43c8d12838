/*
 * Shows a support message whose email addresses become tappable links, with a single OK button.
 * The text is a string resource formatted with the support and payments addresses, then linkified
 * and placed in a padded TextView used as the dialog content. showDialog makes the caller the
 * target fragment but passes no arguments.
 */
package ru.branedor.presentation.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import ru.branedor.R;
import ru.branedor.presentation.util.ViewUtils;

public class SupportDialog extends DialogFragment {

    public SupportDialog() {

    }

    public static void showDialog(Fragment fragment) {
        DialogFragment dialog = new SupportDialog();
        dialog.setTargetFragment(fragment, 0);
        dialog.show(fragment.getFragmentManager(), SupportDialog.class.getSimpleName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.support_title);

        Resources resources = getResources();
        // The two email strings are passed as format arguments in this order, support first and
        // payments second, to fill the placeholders in support_hint.
        String message = resources.getString(R.string.support_hint,
                                             resources.getString(R.string.support_email),
                                             resources.getString(R.string.payments_email));
        SpannableString linkedMessage = new SpannableString(message);
        // Linkify.ALL finds the email addresses in the formatted text and wraps them in spans that
        // open a mail app when tapped.
        Linkify.addLinks(linkedMessage, Linkify.ALL);

        TextView textView = new TextView(getActivity());
        textView.setText(linkedMessage);
        textView.setPadding(ViewUtils.dpToPx(25.0f, getActivity()),
                ViewUtils.dpToPx(15.0f, getActivity()),
                ViewUtils.dpToPx(25.0f, getActivity()), 0);
        // Makes the link spans respond to taps; without it they would only be drawn.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        builder.setView(textView);

        // Добавляем кнопки (пока только одну кнопку ОК)
        builder.setPositiveButton(R.string.ok, (dialog, which) -> { onOkClicked(dialog, which); });

        // Создаем AlertDialog
        return builder.create();
    }

    /**
     * Static because it only dismisses the dialog it is given and reads no fragment state.
     */
    static void onOkClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
