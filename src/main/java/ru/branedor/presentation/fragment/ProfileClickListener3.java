package ru.branedor.presentation.fragment;

import android.view.View;

/**
 * Routes a click to FilterFragment.onCityClick. The private constructor leaves create as the only
 * way to build one.
 */
final class ProfileClickListener3 implements View.OnClickListener {

    private final FilterFragment fragment;

    private ProfileClickListener3(FilterFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(FilterFragment receiver) {
        return new ProfileClickListener3(receiver);
    }

    @Override
    public void onClick(View view) {
        fragment.onCityClick(view);
    }
}
