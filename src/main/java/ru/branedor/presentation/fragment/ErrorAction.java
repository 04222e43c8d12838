/*
 * Error callback that casts the delivered value to Throwable and hands it to
 * BecomePopularFragment's logError; a value of any other type fails the cast.
 */
package ru.branedor.presentation.fragment;

import rx.functions.Action1;

final class ErrorAction implements Action1 {
  private final BecomePopularFragment fragment;

  private ErrorAction(BecomePopularFragment becomePopularFragment)
  {
    fragment = becomePopularFragment;
  }

  public static Action1 create(BecomePopularFragment becomePopularFragment) {
  	return new ErrorAction(becomePopularFragment);
  }

  @Override public void call(Object error)
  {
    fragment.logError((Throwable)error);
  }
}
