/*
 * Receives the text and anonymous flag from the comment panel and calls postComment; the flag
 * arrives as a Boolean object.
 */
package ru.branedor.presentation.fragment;

import rx.functions.Action2;

final class PostCommentListener implements Action2 {
  private final AnswerDetailFragment fragment;

  private PostCommentListener(AnswerDetailFragment answerDetailFragment) {
    fragment = answerDetailFragment;
  }

  public static Action2 create(AnswerDetailFragment answerDetailFragment) {
    return new PostCommentListener(answerDetailFragment);
  }

  @Override public void call(Object text, Object isAnon) {
    fragment.postComment((String)text, (Boolean)isAnon);
  }
}
