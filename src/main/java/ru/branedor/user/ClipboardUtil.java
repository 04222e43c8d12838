/*
 * Both public methods end in copy, which asks the given context for the system clipboard service
 * and sets a plain-text clip; copyAndShow uses the application context and adds a short toast.
 */
package ru.branedor.user;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import ru.branedor.App;

/**
 * Copies text to the clipboard.
 */
public final class ClipboardUtil {

    private ClipboardUtil() {
    }

    /** Copies the text and tells the user so with the given message. */
    public static void copyAndShow(View anchor, String text, int messageRes) {
        Context context = App.getAppContext();
        copy(context, text);
        Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show();
    }

    public static void copyText(Activity activity, String text) {
        copy(activity, text);
    }

    private static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text serves as both the clip's label and its content, and it replaces whatever the
        // clipboard held.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }
}
