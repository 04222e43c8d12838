/*
 * Raw Rx Action1 that delivers a password-change result to
 * ChangePasswordFragment.onPasswordChanged.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.network.api.base.response.BaseResponse;

import rx.functions.Action1;

/**
 * Rx success callback: casts the emitted item to BaseResponse and calls the fragment's
 * onPasswordChanged.
 */
final class PasswordChangedAction implements Action1 {
  private final ChangePasswordFragment fragment;

  private PasswordChangedAction(ChangePasswordFragment changePasswordFragment) {
    fragment = changePasswordFragment;
  }

  public static Action1 create(ChangePasswordFragment changePasswordFragment) {
    return new PasswordChangedAction(changePasswordFragment);
  }

  @Override public void call(Object response) {
    // A null item reaches onPasswordChanged as null. An item of a type other than BaseResponse
    // throws ClassCastException inside the subscriber.
    fragment.onPasswordChanged((BaseResponse)response);
  }
}
