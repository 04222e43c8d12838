package ru.branedor.presentation.fragment;

import android.widget.CompoundButton;

/**
 * Passes the button and its new checked state to FilterFragment.onMaleChecked. It is built only
 * through create.
 */
final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    private final FilterFragment fragment;

    private CheckedChangeListener(FilterFragment fragment) {
        this.fragment = fragment;
    }

    public static CompoundButton.OnCheckedChangeListener create(FilterFragment receiver) {
        return new CheckedChangeListener(receiver);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        fragment.onMaleChecked(button, isChecked);
    }
}
