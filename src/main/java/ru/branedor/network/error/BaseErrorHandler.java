/*
 * Routes a failure from a network call to one of several hook methods, all empty here, which
 * subclasses override to react. A RetrofitError is sorted first by its cause, using the
 * WebServiceException and AuthenticationException types that ErrorParser throws, and otherwise by
 * its Retrofit kind. Any other Throwable goes to handleOtherError. When there is no root view
 * nothing is dispatched, since every hook receives that view.
 */
package ru.branedor.network.error;

import android.view.View;

import retrofit.RetrofitError;

import ru.branedor.network.error.exception.AuthenticationException;
import ru.branedor.network.error.exception.WebServiceException;

public class BaseErrorHandler {

    public void handleError(View rootView, Throwable throwable) {
        if (rootView == null) return;
        if (throwable instanceof RetrofitError) {
            RetrofitError retrofitError = (RetrofitError) throwable;
            // A cause that is an Error rather than an Exception would make this cast throw
            // ClassCastException. A null cause casts without error and falls through to the
            // kind-based branch.
            Exception cause = (Exception) retrofitError.getCause();
            if ((cause instanceof WebServiceException)) {
                handleWebServiceException(rootView, (WebServiceException) cause);
            } else if ((cause instanceof AuthenticationException)) {
                handleAuthenticationException(rootView, (AuthenticationException) cause);
            } else {
                // Only a RetrofitError whose cause is neither service exception type reaches the
                // kind-based dispatch.
                handleRetrofitException(rootView, retrofitError);
            }
        } else {
            handleOtherError(rootView, throwable);
        }
    }

    /**
     * Dispatches on the Retrofit error kind, giving each its own hook: HTTP status errors, network
     * I/O failures, body conversion failures and unexpected errors.
     */
    protected void handleRetrofitException(View rootView, RetrofitError retrofitError) {
        RetrofitError.Kind kind = retrofitError.getKind();
        if (kind == RetrofitError.Kind.HTTP) {
            handleHttpError(rootView, retrofitError);
        } else if (kind == RetrofitError.Kind.NETWORK) {
            handleNetworkError(rootView, retrofitError);
        } else if (kind == RetrofitError.Kind.CONVERSION) {
            handleConversionError(rootView, retrofitError);
        } else if (kind == RetrofitError.Kind.UNEXPECTED) {
            handleUnexpectedRetrofitError(rootView, retrofitError);
        }
    }

    protected void handleWebServiceException(View rootView, WebServiceException webServiceException) {
    }

    protected void handleAuthenticationException(View rootView, AuthenticationException authenticationException) {
    }

    protected void handleHttpError(View rootView, RetrofitError retrofitError) {
    }

    protected void handleConversionError(View rootView, RetrofitError retrofitError) {
    }

    protected void handleNetworkError(View rootView, RetrofitError retrofitError) {
    }

    protected void handleUnexpectedRetrofitError(View rootView, RetrofitError retrofitError) {
    }

    protected void handleOtherError(View rootView, Throwable throwable) {
    }
}
