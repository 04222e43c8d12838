/*
 * Click listener tied to a single Interest. On click it calls the widget's onInterestClicked with
 * that interest and the clicked view, so the widget can tell which interest row was tapped.
 */
package ru.branedor.presentation.widget;

import android.view.View;

import ru.branedor.domain.data.Interest;

final class FilterInterestWidgetInterestClickListener implements View.OnClickListener {

    private final FilterInterestWidget widget;

    /**
     * Fixed at creation; one listener instance serves exactly one interest.
     */
    private final Interest interest;

    private FilterInterestWidgetInterestClickListener(FilterInterestWidget widget, Interest interest) {
        this.widget = widget;
        this.interest = interest;
    }

    public static View.OnClickListener create(FilterInterestWidget widget, Interest interest) {
        return new FilterInterestWidgetInterestClickListener(widget, interest);
    }


    @Override
    public void onClick(View view) {
        widget.onInterestClicked(interest, view);
    }
}
