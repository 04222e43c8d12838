/*
 * Listener for the info_for_rus view. A click calls BecomePopularFragment.onRusInfoClicked, which
 * shows a MessageDialog built from the matching title and message strings.
 */
package ru.branedor.presentation.fragment;

import android.view.View;

final class RusInfoClickListener implements View.OnClickListener {

    private final BecomePopularFragment fragment;

    private RusInfoClickListener(BecomePopularFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(BecomePopularFragment fragment) {
        return new RusInfoClickListener(fragment);
    }

    @Override
    public void onClick(final View v) { fragment.onRusInfoClicked(v); }
}
