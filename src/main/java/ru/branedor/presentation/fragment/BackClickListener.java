/*
 * Listener that setupToolbar passes to the toolbar. A click calls
 * BecomePopularFragment.onBackClicked, which forwards to the activity's onBackPressed.
 */
package ru.branedor.presentation.fragment;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    private final BecomePopularFragment fragment;

    private BackClickListener(BecomePopularFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The factory is the only way to build one.
     */
    public static View.OnClickListener create(BecomePopularFragment fragment) {
        return new BackClickListener(fragment);
    }

    @Override
    public void onClick(final View v) { fragment.onBackClicked(v); }
}
