/*
 * Error callback for a like request; the Throwable is only logged through logError, so the shown
 * like state stays as it was.
 */
package ru.branedor.presentation.fragment;

import rx.functions.Action1;

final class LikeErrorAction implements Action1 {
  private final AnswerDetailFragment fragment;

  private LikeErrorAction(AnswerDetailFragment answerDetailFragment) {
    fragment = answerDetailFragment;
  }

  public static Action1 create(AnswerDetailFragment answerDetailFragment) {
    return new LikeErrorAction(answerDetailFragment);
  }

  @Override public void call(Object error) {
    fragment.logError((Throwable)error);
  }
}
