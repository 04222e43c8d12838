/*
 * Raw Rx Action1 that hands each emitted upload result to
 * AnswerNewQuestionFragment.onMediaUploaded.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.network.api.question.response.MediaResponse;

import rx.functions.Action1;

final class MediaUploadedAction implements Action1 {

  private final AnswerNewQuestionFragment fragment;

  private MediaUploadedAction(AnswerNewQuestionFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Returns the raw type, so the compiler cannot check that the stream given this action emits
   * MediaResponse.
   */
  public static Action1 create(AnswerNewQuestionFragment fragment) {
    return new MediaUploadedAction(fragment);
  }

  /**
   * The Action1 is raw, so the cast happens here. Any value other than a MediaResponse throws
   * ClassCastException.
   */
  @Override
  public void call(Object response) {
    fragment.onMediaUploaded((MediaResponse) response);
  }
}
