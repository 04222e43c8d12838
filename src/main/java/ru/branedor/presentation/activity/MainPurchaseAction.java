/*
 * Raw Rx action that casts each emitted object to PurchaseResponse and passes it to the
 * MainActivity's onPurchaseResponse. Any other type throws ClassCastException at the cast.
 */
package ru.branedor.presentation.activity;

import ru.branedor.network.api.pay.response.PurchaseResponse;

import rx.functions.Action1;

final class MainPurchaseAction implements Action1 {
  private final MainActivity activity;

  private MainPurchaseAction(MainActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(MainActivity activity) {
    return new MainPurchaseAction(activity);
  }

  @Override
  public void call(Object response) {
    activity.onPurchaseResponse((PurchaseResponse) response);
  }
}
