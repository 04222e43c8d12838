/*
 * Passes both keyboard calls unchanged to ViewUtils, so behaviour such as focusing the view before
 * showing the keyboard lives there.
 */
package ru.branedor.presentation.util;

import android.content.Context;
import android.view.View;

/**
 * Same job as the keyboard methods of ViewUtils, which do the work.
 */
public class KeyboardUtils {

    public static void showKeyboard(Context context, View view) {
        ViewUtils.showKeyboard(context, view);
    }

    public static void hideKeyboard(Context context, View view) {
        ViewUtils.hideKeyboard(context, view);
    }
}
