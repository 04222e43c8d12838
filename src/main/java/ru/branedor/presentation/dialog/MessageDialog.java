/*
 * Shows an OK-only alert whose HTML message is rendered with tappable links. newInstance stores
 * the title, the message and an add_link flag in the arguments; unlike the other dialogs here, it
 * returns the instance for the caller to show and sets no target fragment. onCreateDialog parses
 * the HTML, adds automatic links, optionally attaches a clickable span that opens a price page,
 * and puts the result in a padded TextView used as the dialog content.
 */
package ru.branedor.presentation.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import ru.branedor.R;
import ru.branedor.presentation.util.ViewUtils;

public class MessageDialog extends DialogFragment {

    public static MessageDialog newInstance(String title, String message, boolean addLink) {
        MessageDialog dialog = new MessageDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putBoolean("add_link", addLink);
        dialog.setArguments(args);
        return dialog;
    }

    /** Creating the AlertDialog with the action buttons */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        String message = getArguments().getString("message");

        // Создаем построитель диалоговых окон
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);

        // Добавлем текст с линками
        SpannableString linkedMessage = new SpannableString(Html.fromHtml(message));
        // Linkify.ALL wraps web addresses, email addresses, phone numbers and map addresses found
        // in the plain text in URL spans.
        Linkify.addLinks(linkedMessage, Linkify.ALL);

        // Добавляем элемент с доп информацией
        TextView textView = new TextView(getActivity());

        // Ссылка на цены ставится на фиксированный участок текста (символы 65–70)
        Spannable link = new SpannableString(linkedMessage);
        // The span covers offsets 65 up to but not including 70, so with add_link set the rendered
        // message must be at least 70 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        if (getArguments().getBoolean("add_link")) {
            link.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openPriceLink();
                }
            }, 65, 70, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(link);
        textView.setPadding(ViewUtils.dpToPx(25.0f, getActivity()),
                ViewUtils.dpToPx(15.0f, getActivity()),
                ViewUtils.dpToPx(25.0f, getActivity()), 0);
        textView.setTextSize(16);
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        // Without LinkMovementMethod the TextView would draw the link spans but ignore taps on
        // them.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        builder.setView(textView);

        // Добавляем кнопки (пока только одну кнопку ОК)
        builder.setPositiveButton(R.string.ok, (dialog, which) -> { onOkClicked(dialog, which); });

        // Создаем AlertDialog
        return builder.create();
    }

    static void onOkClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * ACTION_VIEW on an http Uri lets the system choose an app such as a browser; startActivity
     * throws ActivityNotFoundException if no installed app can handle it.
     */
    private void openPriceLink() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://sms-price.info/?a=rates&cn=ru"));
        startActivity(intent);
    }
}
