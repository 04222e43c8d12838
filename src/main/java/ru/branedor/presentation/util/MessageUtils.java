/*
 * Shows a string resource as a long-duration Toast in the given context.
 */
package ru.branedor.presentation.util;

import android.content.Context;
import android.widget.Toast;

public class MessageUtils {

    public static void showMessage(Context context, int messageStringId) {
        Toast.makeText(context, messageStringId, Toast.LENGTH_LONG).show();
    }
}
