/*
 * Swipe-to-refresh listener that reruns the fragment's loadAnswer, which shows the spinner and
 * reloads the answer and then its comments.
 */
package ru.branedor.presentation.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class AnswerRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
  private final AnswerDetailFragment fragment;

  private AnswerRefreshListener(AnswerDetailFragment answerDetailFragment) {
    fragment = answerDetailFragment;
  }

  public static SwipeRefreshLayout.OnRefreshListener create(AnswerDetailFragment answerDetailFragment) {
	  return new AnswerRefreshListener(answerDetailFragment);
  }

  @Override public void onRefresh() {
    fragment.loadAnswer();
  }
}
