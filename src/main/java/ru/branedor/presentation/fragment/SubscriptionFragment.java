/*
 * Base fragment that ties Rx subscriptions to the fragment's lifetime. Every subscribe overload
 * ends in one that observes on the Android main thread and adds the subscription to a
 * SubscriptionList, which is created in onCreate and unsubscribed in onDestroy. The overloads that
 * take a ToastErrorHandler route errors through ErrorHandlerAction back into dispatchError, which
 * runs the handler first and the optional onError second. The view stored in onViewCreated is
 * where showMessage places its snackbars and where error handlers report.
 */
package ru.branedor.presentation.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;

import ru.branedor.presentation.error.ToastErrorHandler;
import ru.branedor.presentation.util.Logger;
import ru.branedor.presentation.util.SnackbarUtils;

public class SubscriptionFragment extends Fragment {

    /**
     * Created in onCreate, so subscribe must not run before then.
     */
    private SubscriptionList subscriptions;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscriptions = new SubscriptionList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Until this runs, view is null, and showMessage and the error handlers receive null.
        this.view = view;
    }

    @Override
    public void onDestroy() {
        // Cancels every subscription made through subscribe in a single call.
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        Logger.logLastScreen(this);
        super.onResume();
    }

    public View getFragmentView() {
        return view;
    }

    protected void showMessage(int stringResId) {
        SnackbarUtils.showMessage(view, stringResId);
    }

    protected void showMessage(String message) {
        SnackbarUtils.showMessage(view, message);
    }

    protected <T> Subscription subscribe(Observable<T> observable, Subscriber<T> subscriber) {
        Subscription subscription = observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        subscriptions.add(subscription);
        return subscription;
    }

    protected <T> Subscription subscribe(Observable<T> observable, Action1<T> onNext, Action1<Throwable> onError) {
        // An anonymous Subscriber adapts the two actions and ignores completion. onError is called
        // directly, so it must not be null; the ToastErrorHandler overload always passes an
        // ErrorHandlerAction here.
        return subscribe(observable, new Subscriber<T>() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) {
                onError.call(e);
            }

            @Override
            public void onNext(T o) {
                onNext.call(o);
            }
        });
    }

    protected <T> Subscription subscribeSafely(Observable<T> observable, Action1<T> onNext, Action1<Throwable> onError) {
        return subscribe(observable, onNext, onError, new ToastErrorHandler());
    }

    protected <T> Subscription subscribe(Observable<T> observable, Action1<T> onNext) {
        // Delegates to subscribeSafely, so errors get a default ToastErrorHandler and no onError
        // action.
        return subscribeSafely(observable, onNext);
    }

    protected <T> Subscription subscribeSafely(Observable<T> observable, Action1<T> onNext) {
        return subscribe(observable, onNext, null, new ToastErrorHandler());
    }

    protected <T> Subscription subscribe(Observable<T> observable, Action1<T> onNext, ToastErrorHandler errorHandler) {
        return subscribe(observable, onNext, null, errorHandler);
    }

    protected <T> Subscription subscribe(Observable<T> observable, Action1<T> onNext, Action1<Throwable> onError,
                                         ToastErrorHandler errorHandler) {
        // Folds the handler and onError into a single Action1 so that the two-action overload can
        // use it.
        return subscribe(observable.observeOn(AndroidSchedulers.mainThread()),
                onNext, ErrorHandlerAction.create(this, onError, errorHandler));

    }

    void dispatchError(Action1 onError, ToastErrorHandler errorHandler, Throwable throwable) {
        handleError(throwable, onError, errorHandler);
    }

    private void handleError(Throwable throwable, Action1<Throwable> onError, ToastErrorHandler errorHandler) {
        // The handler runs first, with the fragment view; onError, when given, runs after it with
        // the same throwable.
        errorHandler.handleError(getFragmentView(), throwable);
        if (onError != null) {
            onError.call(throwable);
        }
    }
}
