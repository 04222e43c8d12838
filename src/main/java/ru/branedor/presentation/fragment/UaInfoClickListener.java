/*
 * Adapter that lets BecomePopularFragment.onUaInfoClicked serve as a View.OnClickListener. Callers
 * get it only from create, typed as the interface.
 */
package ru.branedor.presentation.fragment;

import android.view.View;

/**
 * Forwards every click, with the clicked view, to the fragment's onUaInfoClicked.
 */
final class UaInfoClickListener implements View.OnClickListener {
  /**
   * Strong reference, kept for as long as the view holds this listener.
   */
  private final BecomePopularFragment fragment;

  private UaInfoClickListener(BecomePopularFragment becomePopularFragment) {
    fragment = becomePopularFragment;
  }

  public static View.OnClickListener create(BecomePopularFragment becomePopularFragment) {
  	return new UaInfoClickListener(becomePopularFragment);
  }

  @Override public void onClick(View view) {
    fragment.onUaInfoClicked(view);
  }
}
