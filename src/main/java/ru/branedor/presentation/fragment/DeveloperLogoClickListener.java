/*
 * Binds an AboutFragment to a View click so the fragment's developer-logo handler runs with the
 * clicked view.
 */
package ru.branedor.presentation.fragment;

import android.view.View;

/**
 * Passes every click to the given AboutFragment; instances are only made through create.
 */
final class DeveloperLogoClickListener implements View.OnClickListener {
    private final AboutFragment fragment;

    private DeveloperLogoClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(AboutFragment fragment) {
        return new DeveloperLogoClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        // The view is passed unchanged, and the listener keeps no state besides the fragment.
        fragment.handleDeveloperLogoClick(view);
    }

}
