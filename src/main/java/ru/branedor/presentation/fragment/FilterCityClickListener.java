/*
 * Adapts View clicks to FilterFragment's city handler, with the fragment fixed at create.
 */
package ru.branedor.presentation.fragment;

import android.view.View;

/**
 * Routes a click to FilterFragment.onCityClick. The private constructor leaves create as the only
 * way to build one.
 */
final class FilterCityClickListener implements View.OnClickListener {

    private final FilterFragment fragment;

    private FilterCityClickListener(FilterFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(FilterFragment receiver) {
        return new FilterCityClickListener(receiver);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is forwarded unchanged, and no state of this listener is read.
        fragment.onCityClick(view);
    }
}
