/*
 * Adapter that lets BecomePopularFragment.onGooglePlayClicked serve as a View.OnClickListener.
 * Callers get one only from create, typed as the interface.
 */
package ru.branedor.presentation.fragment;

import android.view.View;

/**
 * Forwards every click, with the clicked view, to the fragment's onGooglePlayClicked.
 */
final class GooglePlayClickListener implements View.OnClickListener {
  /**
   * Strong reference, so the fragment stays reachable for as long as a view keeps this listener.
   */
  private final BecomePopularFragment fragment;

  private GooglePlayClickListener(BecomePopularFragment becomePopularFragment) {
    fragment = becomePopularFragment;
  }

  public static View.OnClickListener create(BecomePopularFragment becomePopularFragment) {
  	return new GooglePlayClickListener(becomePopularFragment);
  }

  @Override public void onClick(View view) {
    fragment.onGooglePlayClicked(view);
  }
}
