/*
 * Wraps an activity, a follow-up action and a toast handler into one Rx error callback, so a
 * subscription can report failures through the activity's handleErrorWith. The three references
 * are fixed at creation, and each call only casts its argument and forwards it with them.
 */
package ru.branedor.presentation.activity;

import ru.branedor.presentation.error.ToastErrorHandler;

import rx.functions.Action1;

/**
 * Raw Action1 used as an error callback. It hands the activity, the follow-up action and the
 * handler to handleErrorWith.
 */
final class HandleErrorAction implements Action1 {
  private final BaseActivity activity;
  private final Action1 action;
  private final ToastErrorHandler errorHandler;

  private HandleErrorAction(BaseActivity activity, Action1 action, ToastErrorHandler errorHandler) {
    this.activity = activity;
    this.action = action;
    this.errorHandler = errorHandler;
  }

  public static Action1 create(BaseActivity activity, Action1 action, ToastErrorHandler errorHandler) {
    return new HandleErrorAction(activity, action, errorHandler);
  }

  @Override
  public void call(Object throwable) {
    // The value must be a Throwable or the cast throws.
    activity.handleErrorWith(action, errorHandler, (Throwable) throwable);
  }
}
