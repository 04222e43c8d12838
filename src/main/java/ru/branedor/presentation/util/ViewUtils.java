/*
 * Static view helpers: dp-to-pixel conversion, toolbar heights derived from the theme's
 * actionBarSize, showing and hiding the soft keyboard through InputMethodManager, and thin
 * wrappers for background resources and view ids.
 */
package ru.branedor.presentation.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import ru.branedor.R;

public class ViewUtils {

    public static int dpToPx(float dp, Context context) {
        // Rounded to the nearest pixel: 10 dp at density 2.75 is 27.5, which rounds to 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The theme's actionBarSize, which main_activity also gives the toolbar.
     */
    public static int getToolbarHeight(Context context) {
        TypedArray attrs = context.obtainStyledAttributes(new int[] {R.attr.actionBarSize});
        // Gives 0 when the theme has no actionBarSize; recycle hands the TypedArray back once it
        // has been read.
        int height = attrs.getDimensionPixelSize(0, 0);
        attrs.recycle();
        return height;
    }

    /**
     * The sliding tab strip is as tall as the toolbar (main_activity).
     */
    public static int getMainTabHeight(Context context) {
        return getToolbarHeight(context);
    }

    public static int getDoubleToolbarHeight(Context context) {
        return getToolbarHeight(context) * 2;
    }

    public static int getOneAndHalfToolbarHeight(Context context) {
        // Multiplies before dividing: 56 gives 84, and an odd height of 57 gives 85.
        return getToolbarHeight(context) * 3 / 2;
    }

    /**
     * Uses the view's window token, so the view has to be attached to a window.
     */
    public static void hideKeyboard(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, View view) {
        // Focus comes first, since showSoftInput acts on the view that holds input focus.
        view.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void setBackgroundRes(View view, int drawableRes) {
        view.setBackgroundResource(drawableRes);
    }

    public static int generateViewId() {
        return ViewCompat.generateViewId();
    }
}
