/*
 * Success callback for the comments request; it casts the result to CommentsResponse and passes it
 * to onCommentsLoaded, which fills the list and stops the spinner.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.network.api.question.response.CommentsResponse;

import rx.functions.Action1;

final class CommentsAction implements Action1 {
  private final AnswerDetailFragment fragment;

  private CommentsAction(AnswerDetailFragment answerDetailFragment) {
    fragment = answerDetailFragment;
  }

  public static Action1 create(AnswerDetailFragment answerDetailFragment) {
      return new CommentsAction(answerDetailFragment);
  }

  @Override public void call(Object response) {
    fragment.onCommentsLoaded((CommentsResponse)response);
  }
}
