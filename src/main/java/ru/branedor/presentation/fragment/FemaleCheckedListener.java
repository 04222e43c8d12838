/*
 * Adapts CompoundButton checked-state changes to FilterFragment, keeping only the fragment set
 * through create.
 */
package ru.branedor.presentation.fragment;

import android.widget.CompoundButton;

/**
 * Passes the button and its new checked state to FilterFragment.onFemaleChecked. It is built only
 * through create.
 */
final class FemaleCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final FilterFragment fragment;

    private FemaleCheckedListener(FilterFragment fragment) {
        this.fragment = fragment;
    }

    public static CompoundButton.OnCheckedChangeListener create(FilterFragment receiver) {
        return new FemaleCheckedListener(receiver);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Android also fires this callback when setChecked changes the state in code, so the
        // fragment receives those changes as well as user taps.
        fragment.onFemaleChecked(button, isChecked);
    }
}
