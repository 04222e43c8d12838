/*
 * Passes an adapter click to onCommentAction as position, clicked view and comment, casting each
 * untyped argument; the position is unboxed from Integer but not read there.
 */
package ru.branedor.presentation.fragment;

import android.view.View;

import ru.branedor.domain.data.Comment;

import rx.functions.Action3;

final class CommentActionRelay implements Action3 {
  private final AnswerDetailFragment fragment;

  private CommentActionRelay(AnswerDetailFragment answerDetailFragment) {
    fragment = answerDetailFragment;
  }

  public static Action3 create(AnswerDetailFragment answerDetailFragment) {
    return new CommentActionRelay(answerDetailFragment);
  }

  @Override public void call(Object position, Object view, Object comment) {
    fragment.onCommentAction((Integer)position, (View)view, (Comment)comment);
  }
}
