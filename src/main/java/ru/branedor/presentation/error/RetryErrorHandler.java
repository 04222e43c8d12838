/*
 * Error handler that keeps the parent's snackbar reporting but also tells a RetryCallback what
 * happened. A web-service error skips the parent's message and only calls onServiceError. Network,
 * HTTP, conversion, unexpected Retrofit and other errors first run the parent's handling, then
 * call onRetry. Authentication errors are not overridden, so they never reach the callback.
 */
package ru.branedor.presentation.error;

import android.view.View;

import retrofit.RetrofitError;

import ru.branedor.network.error.exception.WebServiceException;

public class RetryErrorHandler extends ToastErrorHandler {

    public interface RetryCallback {
        void onServiceError();
        void onRetry();
    }

    /**
     * Every overridden handler calls this callback, so a null callback fails on the first error
     * handled.
     */
    private RetryCallback callback;

    public RetryErrorHandler(RetryCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void handleWebServiceException(View anchor, WebServiceException e) {
        callback.onServiceError();
    }

    @Override
    protected void handleNetworkError(View anchor, RetrofitError e) {
        super.handleNetworkError(anchor, e);
        callback.onRetry();
    }

    @Override
    protected void handleHttpError(View anchor, RetrofitError e) {
        super.handleHttpError(anchor, e);
        callback.onRetry();
    }

    @Override
    protected void handleConversionError(View anchor, RetrofitError e) {
        super.handleConversionError(anchor, e);
        callback.onRetry();
    }

    @Override
    protected void handleUnexpectedRetrofitError(View anchor, RetrofitError e) {
        super.handleUnexpectedRetrofitError(anchor, e);
        callback.onRetry();
    }

    @Override
    protected void handleOtherError(View anchor, Throwable e) {
        super.handleOtherError(anchor, e);
        callback.onRetry();
    }
}
