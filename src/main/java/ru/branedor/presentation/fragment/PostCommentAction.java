/*
 * Success callback for posting a comment; it passes the PostCommentResponse to onCommentPosted,
 * which adds the returned comment to the list.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.network.api.question.response.PostCommentResponse;

import rx.functions.Action1;

final class PostCommentAction implements Action1 {
  private final AnswerDetailFragment fragment;

  private PostCommentAction(AnswerDetailFragment answerDetailFragment) {
    fragment = answerDetailFragment;
  }

  public static Action1 create(AnswerDetailFragment answerDetailFragment) {
	  return new PostCommentAction(answerDetailFragment);
  }

  @Override public void call(Object response) {
    fragment.onCommentPosted((PostCommentResponse)response);
  }
}
