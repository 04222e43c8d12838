/*
 * Adapts View clicks to FilterFragment's clear handler, with the fragment fixed at create.
 */
package ru.branedor.presentation.fragment;

import android.view.View;

/**
 * Routes a click to FilterFragment.onClearClick. The private constructor leaves create as the only
 * way to build one.
 */
final class FilterClearClickListener implements View.OnClickListener {

    private final FilterFragment fragment;

    private FilterClearClickListener(FilterFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(FilterFragment receiver) {
        return new FilterClearClickListener(receiver);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is forwarded unchanged, and no state of this listener is read.
        fragment.onClearClick(view);
    }
}
