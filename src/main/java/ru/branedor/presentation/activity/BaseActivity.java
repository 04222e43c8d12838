package ru.branedor.presentation.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;
import ru.branedor.presentation.error.ToastErrorHandler;
import ru.branedor.presentation.util.Logger;
import ru.branedor.presentation.util.SnackbarUtils;

/**
 * Every subscription made through subscribeAndTrack is collected here and released together in
 * onDestroy.
 */
public class BaseActivity extends AppCompatActivity {

  private SubscriptionList subscriptions;
  private View contentView;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    subscriptions = new SubscriptionList();
    // showMessage and the error handlers use this view.
    contentView = findViewById(android.R.id.content);
  }

  protected void showMessage(int resId) {
    SnackbarUtils.showMessage(contentView, resId);
  }

  @Override protected void onDestroy() {
    // Unsubscribing before super stops further callbacks from reaching the destroyed activity's
    // views.
    subscriptions.unsubscribe();
    super.onDestroy();
  }

  @Override protected void onStart() {
    Logger.logLastScreen(this);
    super.onStart();
  }

  /**
   * Subscribe to observable.
   *
   * @param observable Observable.
   * @param subscriber Subscriber.
   * @return Subscription
   */
  protected <T> Subscription subscribeAndTrack(final Observable<T> observable,
      final Subscriber<T> subscriber) {
    // Results arrive on the main thread. Tracking the subscription lets onDestroy end it.
    Subscription subscription = observable.observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber);
    subscriptions.add(subscription);
    return subscription;
  }

  /**
   * Subscribe to observable.
   *
   * @param observable Observable.
   * @param onNext Call on next.
   * @param onError Call on error.
   * @return Subscription
   */
  protected <T> Subscription subscribeWithCallbacks(Observable<T> observable,
      final Action1<T> onNext, final Action1<Throwable> onError) {
    // onCompleted is ignored, so callers see only values and errors.
    final Subscriber<T> subscriber = new Subscriber<T>() {

      @Override public void onNext(T arg) {
        onNext.call(arg);
      }

      @Override public void onCompleted() {
      }

      @Override public void onError(Throwable throwable) {
        onError.call(throwable);
      }
    };
    return subscribeAndTrack(observable, subscriber);
  }

  /**
   * Each call creates a new ToastErrorHandler. Errors are shown through it, then passed to
   * onError.
   */
  protected <T> Subscription subscribeWithDefaultErrorHandler(
      Observable<T> observable, final Action1<T> onNext, final Action1<Throwable> onError) {
    return subscribeSafely(observable, onNext, onError, new ToastErrorHandler());
  }

  protected <T> Subscription subscribeSafely(Observable<T> observable,
      final Action1<T> onNext,
      final Action1<Throwable> onError,
      final ToastErrorHandler errorHandler) {

    final Action1<Throwable> handledOnError =
        throwable -> handleErrorWith(onError, errorHandler, throwable);

    observable = observable.observeOn(AndroidSchedulers.mainThread());
    return subscribeWithCallbacks(observable, onNext, handledOnError);
  }

  /**
   * Handle errors.
   *
   * @param onError On error.
   * @param errorHandler Error handler.
   * @param throwable Throwable.
   */
  void handleErrorWith(final Action1 onError, ToastErrorHandler errorHandler,
      Throwable throwable) {
    notifyError(throwable, onError, errorHandler);

  }

  /**
   * Notify on errors.
   *
   * @param throwable Throwable
   * @param onError On error.
   * @param errorHandler Error handler.
   */
  private void notifyError(Throwable throwable,
      Action1<Throwable> onError,
      ToastErrorHandler errorHandler) {
    // The handler always runs first. onError is optional and may be null.
    errorHandler.handleError(contentView, throwable);

    if (onError != null) {
      onError.call(throwable);
    }
  }
}
