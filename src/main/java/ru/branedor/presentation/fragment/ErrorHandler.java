package ru.branedor.presentation.fragment;

import rx.functions.Action1;

/**
 * Rx error action that hands purchase errors to BalanceFragment2, with the showErrors choice fixed
 * when it is created.
 */
final class ErrorHandler implements Action1<Throwable> {

    private final BalanceFragment2       fragment;
    private final boolean               showErrors;

    private ErrorHandler(BalanceFragment2 fragment, boolean showErrors) {
        this.fragment   = fragment;
        this.showErrors = showErrors;
    }

    public static Action1<Throwable> create(BalanceFragment2 fragment, boolean showErrors) {
        return new ErrorHandler(fragment, showErrors);
    }

    @Override
    public void call(Throwable throwable) {
        fragment.onPurchaseError(showErrors, throwable);
    }
}
