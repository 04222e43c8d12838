package ru.branedor.presentation.fragment;

import android.view.View;

/**
 * Passes every click to the given AboutFragment; instances are only made through create.
 */
final class ProfileClickListener implements View.OnClickListener {
    private final AboutFragment fragment;

    private ProfileClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(AboutFragment fragment) {
        return new ProfileClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.handleDeveloperLogoClick(view);
    }

}
