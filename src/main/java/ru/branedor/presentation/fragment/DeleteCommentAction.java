/*
 * Success callback for a comment deletion; it carries the comment chosen in the dialog, since the
 * reply is not used to find it, and passes both to onCommentDeleted.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.domain.data.Comment;
import ru.branedor.network.api.base.response.BaseResponse;

import rx.functions.Action1;

final class DeleteCommentAction implements Action1 {
  private final Comment comment;
  private final AnswerDetailFragment fragment;

  private DeleteCommentAction(AnswerDetailFragment answerDetailFragment, Comment deletedComment) {
	  fragment = answerDetailFragment;
	  comment = deletedComment;
  }

  public static Action1 create(AnswerDetailFragment answerDetailFragment, Comment deletedComment) {
	  return new DeleteCommentAction(answerDetailFragment, deletedComment);
  }

  @Override public void call(Object response) {
    fragment.onCommentDeleted(comment, (BaseResponse)response);
  }
}
