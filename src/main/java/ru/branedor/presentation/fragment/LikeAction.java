/*
 * Success callback for a like request; it passes the LikeResponse to onLiked, which copies the
 * liked flag and count onto the shown question.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.network.api.question.response.LikeResponse;

import rx.functions.Action1;

final class LikeAction implements Action1 {
  private final AnswerDetailFragment fragment;

  private LikeAction(AnswerDetailFragment answerDetailFragment) {
    fragment = answerDetailFragment;
  }

  public static Action1 create(AnswerDetailFragment answerDetailFragment) {
    return new LikeAction(answerDetailFragment);
  }

  @Override public void call(Object response) {
    fragment.onLiked((LikeResponse)response);
  }
}
