/*
 * Rx error action that casts the received object to Throwable and passes it to the MainActivity's
 * onPurchaseError. Any other type throws ClassCastException.
 */
package ru.branedor.presentation.activity;

import rx.functions.Action1;

final class MainErrorAction implements Action1 {
  private final MainActivity activity;

  private MainErrorAction(MainActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(MainActivity activity) {
    return new MainErrorAction(activity);
  }

  @Override
  public void call(Object throwable) {
    activity.onPurchaseError((Throwable) throwable);
  }
}
