/*
 * Checked-change adapter for FilterFragment. The listener fires on every toggle in either
 * direction, including changes made by setChecked in code.
 */
package ru.branedor.presentation.fragment;

import android.widget.CompoundButton;

/**
 * Passes the button and its new checked state to FilterFragment.onMaleChecked. It is built only
 * through create.
 */
final class MaleCheckedListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Target fragment, fixed at construction and never reassigned.
     */
    private final FilterFragment fragment;

    private MaleCheckedListener(FilterFragment fragment) {
        this.fragment = fragment;
    }

    public static CompoundButton.OnCheckedChangeListener create(FilterFragment receiver) {
        return new MaleCheckedListener(receiver);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        fragment.onMaleChecked(button, isChecked);
    }
}
