/*
 * View click listener that passes the clicked view on to FilterInterestWidget.onAddClicked. The
 * widget is captured once, when create builds the listener.
 */
package ru.branedor.presentation.widget;

import android.view.View;

final class FilterInterestWidgetClickListener implements View.OnClickListener {

    private final FilterInterestWidget widget;

    private FilterInterestWidgetClickListener(FilterInterestWidget widget) {
        this.widget = widget;
    }

    public static View.OnClickListener create(FilterInterestWidget widget) {
        return new FilterInterestWidgetClickListener(widget);
    }


    @Override
    public void onClick(View view) {
        widget.onAddClicked(view);
    }
}
