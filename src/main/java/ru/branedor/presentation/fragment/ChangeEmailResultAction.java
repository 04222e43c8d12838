/*
 * Success callback for the email change request; it casts the result to BaseResponse and hands it
 * to onChangeSuccess, which shows a message and leaves the screen.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.network.api.base.response.BaseResponse;

import rx.functions.Action1;

final class ChangeEmailResultAction implements Action1 {
  private final ChangeEmailFragment fragment;

  private ChangeEmailResultAction(ChangeEmailFragment changeEmailFragment) {
    fragment = changeEmailFragment;
  }

  public static Action1 create(ChangeEmailFragment changeEmailFragment) {
    return new ChangeEmailResultAction(changeEmailFragment);
  }

  @Override public void call(Object response) {
    fragment.onChangeSuccess((BaseResponse) response);
  }
}
