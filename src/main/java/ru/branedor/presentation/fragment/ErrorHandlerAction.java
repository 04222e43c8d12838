/*
 * Adapts an Rx error callback to SubscriptionFragment.dispatchError, carrying the optional onError
 * action and the ToastErrorHandler to use. Because it implements raw Action1, call casts its
 * argument to Throwable and expects to receive only errors.
 */
package ru.branedor.presentation.fragment;

import rx.functions.Action1;

import ru.branedor.presentation.error.ToastErrorHandler;

final class ErrorHandlerAction implements Action1 {

    private final SubscriptionFragment fragment;
    private final Action1 action;
    private final ToastErrorHandler handler;

    private ErrorHandlerAction(SubscriptionFragment fragment, Action1 action, ToastErrorHandler handler) {
        this.fragment = fragment;
        this.action = action;
        this.handler = handler;
    }

    public static Action1 create(SubscriptionFragment fragment, Action1 action, ToastErrorHandler handler) {
        return new ErrorHandlerAction(fragment, action, handler);
    }

    @Override
    public void call(final Object t) { fragment.dispatchError(action, handler, (Throwable) t); }
}
