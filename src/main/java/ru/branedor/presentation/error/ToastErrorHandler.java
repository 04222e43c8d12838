/*
 * Reports each error category from the base handler as a snackbar on the given anchor view, and
 * adds logging for conversion and unexpected failures. Authentication failures depend on anonymous
 * state: an anonymous user gets a login-required prompt, while a signed-in user sees the error
 * message, is logged out and is sent to the login screen.
 */
package ru.branedor.presentation.error;

import android.view.View;

import retrofit.RetrofitError;

import ru.branedor.R;
import ru.branedor.user.AuthHandler;
import ru.branedor.domain.storage.AnonymousStorage;
import ru.branedor.network.error.BaseErrorHandler;
import ru.branedor.network.error.exception.AuthenticationException;
import ru.branedor.network.error.exception.WebServiceException;
import ru.branedor.presentation.activity.LoginActivity;
import ru.branedor.presentation.util.Logger;
import ru.branedor.presentation.util.SnackbarUtils;

public class ToastErrorHandler extends BaseErrorHandler {

    @Override
    protected void handleWebServiceException(View anchor, WebServiceException e) {
        SnackbarUtils.showMessage(anchor, e.getMessage());
    }

    @Override
    protected void handleAuthenticationException(View anchor, AuthenticationException e) {
        // For a signed-in user the session ends before the login screen starts, and the anchor's
        // context is used to launch that screen.
        if (AnonymousStorage.getInstance().isAnonymous()) {
            SnackbarUtils.showLoginRequired(anchor);
        } else {
            SnackbarUtils.showMessage(anchor, e.getMessage());
            AuthHandler.logout();
            LoginActivity.startClearTask(anchor.getContext());
        }
    }

    @Override
    protected void handleHttpError(View anchor, RetrofitError e) {
        SnackbarUtils.showMessage(anchor, R.string.err_server_toast);
    }

    @Override
    protected void handleNetworkError(View anchor, RetrofitError e) {
        SnackbarUtils.showConnectionError(anchor);
    }

    @Override
    protected void handleConversionError(View anchor, RetrofitError e) {
        SnackbarUtils.showMessage(anchor, R.string.err_parse_toast);
        Logger.logRetrofitError(e);
    }

    @Override
    protected void handleUnexpectedRetrofitError(View anchor, RetrofitError e) {
        SnackbarUtils.showMessage(anchor, R.string.err_unknown_toast);
        // Both the attached response and the throwable are logged, unlike handleOtherError, which
        // has only a throwable to log.
        Logger.logResponse(e.getResponse(), null);
        Logger.logThrowable(e);
    }

    @Override
    protected void handleOtherError(View anchor, Throwable e) {
        SnackbarUtils.showMessage(anchor,  R.string.err_unknown_toast);
        Logger.logThrowable(e);
    }
}
