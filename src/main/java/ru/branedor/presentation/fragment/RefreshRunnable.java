/*
 * Runnable that applies one refresh state to the fragment's spinner when run; postRefresh
 * schedules it on the layout after a short delay.
 */
package ru.branedor.presentation.fragment;

final class RefreshRunnable implements java.lang.Runnable {
  /**
   * Fixed at creation, so each posted runnable applies the value it was made with.
   */
  private final boolean refreshing;
  private final AnswerDetailFragment fragment;

  private RefreshRunnable(AnswerDetailFragment answerDetailFragment, boolean isRefreshing) {
    fragment = answerDetailFragment;
	  refreshing = isRefreshing;
  }

  public static java.lang.Runnable create(AnswerDetailFragment answerDetailFragment, boolean isRefreshing) {
	  return new RefreshRunnable(answerDetailFragment, isRefreshing);
  }

  @Override public void run() {
    fragment.setRefreshing(refreshing);
  }
}
