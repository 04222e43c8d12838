package ru.branedor.presentation.fragment;

import rx.functions.Action1;

/**
 * Rx error action that hands purchase errors to GooglePlayBalanceFragment, with the showErrors choice fixed
 * when it is created.
 */
final class ErrorHandler implements Action1<Throwable> {

    private final GooglePlayBalanceFragment       fragment;
    private final boolean               showErrors;

    private ErrorHandler(GooglePlayBalanceFragment fragment, boolean showErrors) {
        this.fragment   = fragment;
        this.showErrors = showErrors;
    }

    public static Action1<Throwable> create(GooglePlayBalanceFragment fragment, boolean showErrors) {
        return new ErrorHandler(fragment, showErrors);
    }

    @Override
    public void call(Throwable throwable) {
        fragment.onPurchaseError(showErrors, throwable);
    }
}
