/*
 * Configures toolbars with a back-arrow navigation icon and a caller-supplied navigation listener.
 * They get either a standard resource title or a custom title view with a clickable balance count.
 * The balance helpers look up toolbar_balance_text on every call, so setBalance and hideBalance
 * act on any toolbar whose layout has that view.
 */
package ru.branedor.presentation.util;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import ru.branedor.R;

public class ToolbarUtils {

    public static void setupToolbar(Toolbar toolbar, int titleRes, View.OnClickListener onClickListener) {
        toolbar.setTitle(titleRes);
        toolbar.setNavigationIcon(R.drawable.icon_back_arrow);
        toolbar.setNavigationOnClickListener(onClickListener);
    }

    /**
     * title is plain text shown in the custom toolbar_title view, not via setTitle. The layout
     * must contain toolbar_title and toolbar_balance_text, or the casts hit null.
     */
    public static void setupToolbarWithTitle(Toolbar toolbar, String title, View.OnClickListener onClickListener,
                                             View.OnClickListener onClickBalance,
                                             int balance) {
        toolbar.setNavigationIcon(R.drawable.icon_back_arrow);
        toolbar.setNavigationOnClickListener(onClickListener);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(title);
        toolbar.findViewById(R.id.toolbar_balance_text).setOnClickListener(onClickBalance);
        setBalance(toolbar, balance);

    }

    /**
     * Shows the integer as plain decimal text, so 250 shows as 250, with no grouping or units
     * added.
     */
    public static void setBalance(Toolbar toolbar, int balance) {
        ((TextView) toolbar.findViewById(R.id.toolbar_balance_text)).setText(String.valueOf(balance));
    }

    public static void hideBalance(Toolbar toolbar) {
        // INVISIBLE hides the balance but keeps its space in the layout, unlike GONE.
        toolbar.findViewById(R.id.toolbar_balance_text).setVisibility(View.INVISIBLE);
    }
}
