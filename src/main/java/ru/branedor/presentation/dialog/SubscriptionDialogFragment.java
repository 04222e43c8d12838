/*
 * Base dialog fragment that ties RxJava subscriptions to its lifecycle and sends errors to a toast
 * handler. The SubscriptionList made in onCreate collects each subscription made through
 * subscribeAndTrack and is unsubscribed in onDestroy, so a pending Observable stops calling back
 * into a destroyed fragment. The helpers build on one another: subscribeWithErrorHandler and
 * subscribeWithHandler go through subscribeGuarded, which goes through subscribeWithCallbacks to
 * subscribeAndTrack. Every path delivers values on the Android main thread.
 */
package ru.branedor.presentation.dialog;

import android.app.DialogFragment;
import android.os.Bundle;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;
import ru.branedor.presentation.error.ToastErrorHandler;
import ru.branedor.presentation.util.Logger;

/** Fragment with {@link Subscription} manager */
public class SubscriptionDialogFragment extends DialogFragment {

    /**
     * Null until onCreate runs, so subscribing any earlier throws NullPointerException.
     */
    private SubscriptionList subscriptions;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscriptions = new SubscriptionList();
    }

    @Override public void onDestroy() {
        // Once unsubscribed, a SubscriptionList also unsubscribes anything added to it later, so
        // subscriptions started after onDestroy are cancelled at once.
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        Logger.logLastScreen(this);
        super.onResume();
    }

    protected <T> Subscription subscribeAndTrack(Observable<T> observable, Subscriber<T> subscriber) {
        Subscription subscription = observable.observeOn(AndroidSchedulers.mainThread())
                                              .subscribe(subscriber);
        subscriptions.add(subscription);
        return subscription;
    }

    /** Subscribe the given Observable and invoke onNext or onError when value returned */
    protected <T> Subscription subscribeWithCallbacks(Observable<T> observable,
                                                      Action1<T> onNext,
                                                      Action1<Throwable> onError) {
        return subscribeAndTrack(observable, new Subscriber<T>() {
            // Completion is ignored; only values and errors reach the callbacks.
            @Override public void onCompleted() { }
            @Override public void onError(Throwable e) { onError.call(e); }
            @Override public void onNext(T o) { onNext.call(o); }
        });
    }

    /** Subscribe the given Observable and invoke onError when an error returned */
    protected <T> Subscription subscribeWithErrorHandler(Observable<T> observable,
                                                         Action1<T> onNext,
                                                         Action1<Throwable> onError) {
        return this.<T>subscribeGuarded(observable, onNext, onError, new ToastErrorHandler());
    }

    /** Subscribe the given Observable without a custom error callback */
    protected <T> Subscription subscribeWithHandler(Observable<T> observable, Action1<T> onNext) {
        // With no custom callback, an error goes only to the toast handler.
        return this.<T>subscribeGuarded(observable, onNext, null, new ToastErrorHandler());
    }

    protected <T> Subscription subscribeGuarded(Observable<T> observable,
                                                  Action1<T> onNext,
                                                  Action1<Throwable> onError,
                                                  ToastErrorHandler errorHandler) {
        return subscribeWithCallbacks(observable.observeOn(AndroidSchedulers.mainThread()),
                                      onNext,
                                      throwable -> onCallbackError(onError, errorHandler, throwable));
    }

    private void onCallbackError(Action1 onErrorCustom, ToastErrorHandler errorHandler, Throwable throwable) {
        reportError(throwable, onErrorCustom, errorHandler);
    }

    private void reportError(Throwable throwable, Action1<Throwable> onErrorCustom, ToastErrorHandler errorHandler) {
        // The toast handler runs first on every error, then the optional custom callback receives
        // the same throwable.
        errorHandler.handleError(getView(), throwable);
        if (onErrorCustom != null) {
            onErrorCustom.call(throwable);
        }
    }
}
