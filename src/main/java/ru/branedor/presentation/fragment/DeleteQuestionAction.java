/*
 * Success callback for deleting the answer; it casts the result and calls onQuestionDeleted, which
 * returns the id to the calling activity and closes it.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.network.api.question.response.DeleteQuestionResponse;

import rx.functions.Action1;

final class DeleteQuestionAction implements Action1 {
  private final AnswerDetailFragment fragment;

  private DeleteQuestionAction(AnswerDetailFragment answerDetailFragment) {
    fragment = answerDetailFragment;
  }

  public static Action1 create(AnswerDetailFragment answerDetailFragment) {
    return new DeleteQuestionAction(answerDetailFragment);
  }

  @Override public void call(Object response) {
    fragment.onQuestionDeleted((DeleteQuestionResponse)response);
  }
}
