/*
 * Adapter that lets BecomePopularFragment.onVoicesClicked serve as a View.OnClickListener. Callers
 * get it only from create, typed as the interface.
 */
package ru.branedor.presentation.fragment;

import android.view.View;

/**
 * Forwards every click, with the clicked view, to the fragment's onVoicesClicked.
 */
final class VoicesClickListener implements View.OnClickListener {
  /**
   * Strong reference, kept for as long as the view holds this listener.
   */
  private final BecomePopularFragment fragment;

  private VoicesClickListener(BecomePopularFragment becomePopularFragment) {
    fragment = becomePopularFragment;
  }

  public static View.OnClickListener create(BecomePopularFragment becomePopularFragment) {
  	return new VoicesClickListener(becomePopularFragment);
  }

  @Override public void onClick(View view) {
    fragment.onVoicesClicked(view);
  }
}
