/*
 * Exchanges a social-network token for an app authorization and reports the outcome to the target
 * fragment, which must implement AuthResultCallback. show builds the arguments and sets the
 * calling fragment as target. The base class then starts login and calls the auth hooks, and each
 * hook sends its token to AuthRestClient through subscribeAuth. A successful response leads to
 * onRegisterRequired or onAuthorized, while errors reach onSocialNetAuth through
 * SocialAuthErrorHandler, and each handled outcome dismisses the dialog.
 */
package ru.branedor.presentation.social;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import retrofit.RetrofitError;

import ru.branedor.R;
import ru.branedor.domain.data.SocialNetworkType;
import ru.branedor.domain.data.register.SocialNetRegisterData;
import ru.branedor.network.api.auth.AuthRestClient;
import ru.branedor.network.api.auth.response.AuthorizationResponse;
import ru.branedor.network.api.auth.response.AuthorizationSocialNetResponse;
import ru.branedor.network.error.exception.AuthenticationException;
import ru.branedor.network.error.exception.WebServiceException;
import ru.branedor.presentation.error.ToastErrorHandler;
import ru.branedor.presentation.social.auth.oauth.OAuthProvider;
import ru.branedor.presentation.social.auth.oauth.VkOAuth;

import app.log.AppLog;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Логин через соцсети. Чтобы показать диалог, нужно вызвать
 * {@link #show(Fragment, SocialNetworkType)}; результат приходит в целевой фрагмент через {@link AuthResultCallback}
 */
public class SocialAuthDialog extends AbstractSocialLoginDialog {

    private Subscription subscription;
    private AuthRestClient authClient;

    public SocialAuthDialog() {
        authClient = AuthRestClient.getInstance();
    }

    public static void show(Fragment fragment, SocialNetworkType socialType) {
        SocialAuthDialog dialog = new SocialAuthDialog();

        Bundle args = new Bundle();
        putSocialNetType(args, socialType);
        dialog.setArguments(args);
        // notifyTarget and onAuthResponse later cast this target to AuthResultCallback, so the
        // fragment passed to show must implement it.
        dialog.setTargetFragment(fragment, 0);

        dialog.show(fragment.getFragmentManager(), SocialAuthDialog.class.getSimpleName());
    }

    /**
     * Replaces the base class's VK login activity with the VkOAuth provider. Its token goes
     * through onVkToken to authVkOld instead of authVK.
     */
    @Override
    protected void startVkLogin() {
        new VkOAuth(getActivity(), new OAuthProvider.TokenListener() {

            @Override
            public void onToken(String token) {
                SocialAuthDialog.this.onVkToken(token);
            }
        }, new OAuthProvider.FinishListener() {

            @Override
            public void onFinish() {
                dismissQuietly();
            }
        }).authorize();
    }

    final void onVkToken(String token) {
        subscribeAuth(authClient.authVkOld(token));
    }

    @Override
    void authVk(String token) {
        subscribeAuth(authClient.authVK(token));
    }

    @Override
    void authFacebook(String token) {
        subscribeAuth(authClient.authFB(token));
    }

    @Override
    void authTwitter(String token, String tokenSecret) {
        subscribeAuth(authClient.authTW(token, tokenSecret));
    }

    @Override
    void authOk(String token) {
        subscribeAuth(authClient.authOK(token));
    }

    @Override
    void authInstagram(String token) {
        subscribeAuth(authClient.authInstagram(token));
    }

    @Override
    void onSocialError(SocialNetworkType socialType, String message) {
        notifyTarget(socialType, message, false);
    }

    private void subscribeAuth(Observable<AuthorizationSocialNetResponse> observable) {
        // A token that arrives while an auth request is still pending is dropped.
        if (subscription == null || subscription.isUnsubscribed()) {
            // The custom handler is passed along so that each kind of error is turned into a
            // target callback.
            subscription = subscribeGuarded(observable, new Action1() {

                @Override
                public void call(Object object) {
                    onAuthResponse((AuthorizationSocialNetResponse) object);
                }
            }, new Action1() {

                @Override
                public void call(Object object) {
                    onAuthError((Throwable) object);
                }
            }, new SocialAuthErrorHandler());
        }
    }

    /**
     * errorNetwork is true only when handleNetworkError calls this. Every call also dismisses the
     * dialog afterwards.
     */
    private void notifyTarget(SocialNetworkType socialType, String message, boolean errorNetwork) {
        ((AuthResultCallback) getTargetFragment()).onSocialNetAuth(socialType, message, errorNetwork);
        safeDismiss();
    }

    /**
     * Swallows any Exception from dismiss, which is wider than the IllegalStateException caught by
     * dismissQuietly.
     */
    public void safeDismiss() {
        try {
            dismiss();
        } catch (Exception ignored) {
        }
    }

    private void onAuthResponse(AuthorizationSocialNetResponse response) {
        AppLog.debug("request success");

        AuthResultCallback target = (AuthResultCallback) getTargetFragment();
        // When the server asks for registration, the target receives the register data. Otherwise
        // it receives the whole response as an AuthorizationResponse.
        if (response.isResultRegister()) {
            target.onRegisterRequired(response.getRegisterData());
            dismiss();
        } else {
            target.onAuthorized(response);
            dismiss();
        }
    }

    /**
     * Only logs the error and dismisses. The target is not called from this method.
     */
    private void onAuthError(Throwable error) {
        AppLog.error("request error");
        safeDismiss();
    }

    public interface AuthResultCallback {

        void onSocialNetAuth(SocialNetworkType socialType, String message, boolean errorNetwork);

        void onRegisterRequired(SocialNetRegisterData data);

        void onAuthorized(AuthorizationResponse response);
    }

    /**
     * Turns error kinds into onSocialNetAuth calls. The social type is always null here, because
     * the handler is not tied to a network.
     */
    private class SocialAuthErrorHandler extends ToastErrorHandler {

        @Override
        protected void handleAuthenticationException(View view, AuthenticationException e) {
            super.handleAuthenticationException(view, e);
            notifyTarget(null, e.getMessage(), false);
        }

        @Override
        protected void handleWebServiceException(View view, WebServiceException e) {
            AppLog.error(e.getMessage(), e);
            notifyTarget(null, e.getMessage(), false);
        }

        @Override
        protected void handleHttpError(View view, RetrofitError error) {
            // HTTP errors report a generic server message instead of the error's own text.
            notifyTarget(null, SocialAuthDialog.this.getString(R.string.err_server_toast), false);
        }

        @Override
        protected void handleNetworkError(View view, RetrofitError error) {
            // Network failures pass no message and set errorNetwork to true, leaving the target to
            // choose what to show.
            notifyTarget(null, null, true);
        }
    }
}
