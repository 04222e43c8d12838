package ru.branedor.presentation.fragment;

import android.view.View;

/**
 * Forwards every click, with the clicked view, to the fragment's onVoicesClicked.
 */
final class ClickHandlerG implements View.OnClickListener {
  private final BecomePopularFragment fragment;

  private ClickHandlerG(BecomePopularFragment becomePopularFragment) {
    fragment = becomePopularFragment;
  }

  public static View.OnClickListener create(BecomePopularFragment becomePopularFragment) {
  	return new ClickHandlerG(becomePopularFragment);
  }

  @Override public void onClick(View view) {
    fragment.onVoicesClicked(view);
  }
}
