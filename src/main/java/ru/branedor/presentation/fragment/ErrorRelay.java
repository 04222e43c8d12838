package ru.branedor.presentation.fragment;

import rx.functions.Action1;

/**
 * Error callback that goes to the fragment's showMethodsError. The delivered value
 * must be a Throwable.
 */
final class ErrorRelay implements Action1 {
  private final BecomePopularFragment fragment;

  private ErrorRelay(BecomePopularFragment becomePopularFragment) {
    fragment = becomePopularFragment;
  }

  public static Action1 create(BecomePopularFragment becomePopularFragment) {
  	return new ErrorRelay(becomePopularFragment);
  }

  @Override public void call(Object error) {
    fragment.showMethodsError((Throwable)error);
  }
}
