/*
 * Sends the authentication requests: password login, sign-up, logout, email and username checks,
 * password recovery and logins through several social networks, all through one API proxy. Each
 * public method fills a QueryBuilder, passes its build() result to the matching restApi call and
 * returns the Observable without subscribing to it. For login and sign-up responses, two side
 * effects are chained: AuthHandler records the authorization first, and then an analytics event is
 * sent. These side effects run only when a caller subscribes and a response is emitted, so an
 * error response or an unsubscribed Observable leaves local state and analytics untouched.
 */
package ru.branedor.network.api.auth;

import app.log.AppLog;

import ru.branedor.R;
import ru.branedor.domain.AnalyticsTracker;
import ru.branedor.domain.data.Sex;
import ru.branedor.domain.data.SocialNetworkType;
import ru.branedor.domain.data.socialtoken.FbToken;
import ru.branedor.domain.data.socialtoken.InstagramToken;
import ru.branedor.domain.data.socialtoken.OkToken;
import ru.branedor.domain.data.socialtoken.SocialNetToken;
import ru.branedor.domain.data.socialtoken.TwToken;
import ru.branedor.domain.data.socialtoken.VkToken;
import ru.branedor.network.api.auth.response.AuthorizationResponse;
import ru.branedor.network.api.auth.response.AuthorizationSocialNetResponse;
import ru.branedor.network.api.base.BaseRestClient;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.util.HashUtil;
import ru.branedor.network.util.TransformUtil;
import ru.branedor.user.AuthHandler;

import rx.Observable;

public class AuthRestClient extends BaseRestClient {

    /**
     * Created eagerly when the class loads; with the private constructor below, this is the only
     * instance there can be.
     */
    private static AuthRestClient ourInstance = new AuthRestClient();

    public static AuthRestClient getInstance() {
        return ourInstance;
    }

    private AuthRestClient() {
    }

    /**
     * Assigned only in setupRestClient, so it stays null until that hook has run and every request
     * method depends on it.
     */
    AuthApi restApi;

    @Override
    protected void setupRestClient() {
        restApi = createApi(AuthApi.class);
    }

    public Observable<AuthorizationResponse> login(String email, String pass) {
        // If hashing throws, the exception is only logged and the empty string is sent as the
        // password, so the request still goes out.
        String hashPassword = "";
        try {
            hashPassword = HashUtil.getMD5(pass);
        } catch (Exception e) {
            AppLog.error("", e);
        }
        QueryBuilder params = new QueryBuilder()
                .put("email", email)
                .put("pass", hashPassword);

        // AuthHandler is registered before tracking, so for each emitted response the
        // authorization is stored before the analytics event with the email as its label is sent.
        return restApi.login(params.build())
                .doOnNext((authResponse) -> AuthHandler.handleAuthorization(authResponse))
                .doOnNext(authResponse -> {
                    trackLogin(email);
                });
    }

    /**
     * Unlike login, the password is placed in the parameters exactly as passed in, with no
     * hashing, and the request also carries version information through useVersion(true).
     */
    public Observable<AuthorizationResponse> signUp(String username, String fullName, String email, String pass, Sex gender, SocialNetToken token) {
        QueryBuilder params = new QueryBuilder()
                .put("username", username)
                .put("email", email)
                .put("pass", pass)
                .putNoSig("fullname", fullName)
                .putNoSig("gender", TransformUtil.getSexString(gender))
                .useVersion(true);

        // A null token is allowed and adds no fields, which is the plain email sign-up case.
        fillRegistrationTokenFields(params, token);

        return restApi.signUp(params.build())
                .doOnNext((authResponse) -> AuthHandler.handleAuthorization(authResponse))
                .doOnNext(authResponse -> {
                    trackSignUp(token);
                });
    }

    /**
     * Adds the access-token fields that match the token's runtime class through putNoSig. OkToken
     * and InstagramToken throw IllegalStateException synchronously from signUp, before any
     * Observable exists, so callers see an exception instead of an error emission. Any other
     * subclass adds nothing.
     */
    private void fillRegistrationTokenFields(QueryBuilder params, SocialNetToken token) {
        if (token != null) {
            if (token instanceof FbToken) {
                params.putNoSig("fb_access_token", ((FbToken) token).getToken());
            } else if (token instanceof VkToken) {
                params.putNoSig("vk_access_token", ((VkToken) token).getToken());
            } else if (token instanceof TwToken) {
                // Twitter is the only network here whose registration needs two values: the token
                // and its secret.
                params.putNoSig("twitter_access_token", ((TwToken) token).getToken());
                params.putNoSig("twitter_access_token_secret", ((TwToken) token).getTokenSecret());
            } else if (token instanceof OkToken) {
                throw new IllegalStateException("not implement");
            } else if (token instanceof InstagramToken) {
                throw new IllegalStateException("not implement");
            }
        }
    }

    public Observable<BaseResponse> logout() {
        QueryBuilder params = new QueryBuilder()
                .useSession(true);
        // The local session is cleared only after the server's logout response is emitted, so a
        // failed request keeps the user logged in locally.
        return restApi.logout(params.build())
                .doOnNext((response) -> AuthHandler.logout());
    }

    public Observable<BaseResponse> checkEmail(String email) {
        QueryBuilder params = new QueryBuilder()
                .put("email", email);
        // The check and recovery calls have no side effects, and their response is handed to the
        // caller as it is.
        return restApi.checkEmail(params.build());
    }

    public Observable<BaseResponse> checkUsername(String username) {
        QueryBuilder params = new QueryBuilder()
                .put("username", username);
        return restApi.checkUsername(params.build());
    }

    public Observable<BaseResponse> recoverPassword(String email) {
        QueryBuilder params = new QueryBuilder()
                .put("email", email);
        return restApi.recoverPassword(params.build());
    }

    public Observable<AuthorizationSocialNetResponse> authVK(String accessToken) {
        QueryBuilder params = new QueryBuilder()
                .put("access_token", accessToken)
                .useVersion(true);
        // Token-based social logins send the token through put under "access_token", while OK and
        // Instagram below send an authorization code under "code".
        return restApi.authVK(params.build())
                .doOnNext((authResponse) -> AuthHandler.handleAuthorization(authResponse))
                .doOnNext(authResponse -> {
                    trackLogin(SocialNetworkType.VK);
                });
    }

    public Observable<AuthorizationSocialNetResponse> authFB(String accessToken) {
        QueryBuilder params = new QueryBuilder()
                .put("access_token", accessToken)
                .useVersion(true);
        return restApi.authFB(params.build())
                .doOnNext((authResponse) -> AuthHandler.handleAuthorization(authResponse))
                .doOnNext(authResponse -> {
                    trackLogin(SocialNetworkType.FB);
                });
    }

    public Observable<AuthorizationSocialNetResponse> authTW(String accessToken, String accessTokenSecret) {
        QueryBuilder params = new QueryBuilder()
                .put("access_token", accessToken)
                .put("access_token_secret", accessTokenSecret)
                .useVersion(true);
        return restApi.authTW(params.build())
                .doOnNext((authResponse) -> AuthHandler.handleAuthorization(authResponse))
                .doOnNext(authResponse -> {
                    trackLogin(SocialNetworkType.TW);
                });
    }

    public Observable<AuthorizationSocialNetResponse> authOK(String authCode) {
        QueryBuilder params = new QueryBuilder()
                .put("code", authCode)
                .useVersion(true);
        return restApi.authOK(params.build())
                .doOnNext((authResponse) -> AuthHandler.handleAuthorization(authResponse))
                .doOnNext(authResponse -> {
                    trackLogin(SocialNetworkType.OK);
                });
    }

    public Observable<AuthorizationSocialNetResponse> authInstagram(String authCode) {
        QueryBuilder params = new QueryBuilder()
                .put("code", authCode)
                .useVersion(true);
        return restApi.authInstagram(params.build())
                .doOnNext((authResponse) -> AuthHandler.handleAuthorization(authResponse))
                .doOnNext(authResponse -> {
                    trackLogin(SocialNetworkType.INSTAGRAM);
                });
    }

    /**
     * The only social login built with useVersion(false); its analytics event uses the same VK
     * label as authVK, so the two cannot be told apart in the tracker.
     */
    public Observable<AuthorizationSocialNetResponse> authVkOld(String authCode) {
        QueryBuilder params = new QueryBuilder()
                .put("code", authCode)
                .useVersion(false);
        return restApi.authVkOld(params.build())
                .doOnNext((authResponse) -> AuthHandler.handleAuthorization(authResponse))
                .doOnNext(authResponse -> {
                    trackLogin(SocialNetworkType.VK);
                });
    }

    /**
     * Overloaded by parameter type: this version reports the account-login action labelled with
     * the given string, which is the email used by login.
     */
    private void trackLogin(String account) {
        AnalyticsTracker.getInstance().sendEventWithLabel(R.string.auth_category_ga, R.string.auth_via_account_action_ga, account);
    }

    /**
     * Reports the social-login action, labelled with the name AnalyticsTracker gives the network
     * type.
     */
    private void trackLogin(SocialNetworkType socialNetworkType) {
        AnalyticsTracker.getInstance().sendEventWithLabel(R.string.auth_category_ga, R.string.auth_via_social_action_ga, AnalyticsTracker.getNetworkName(socialNetworkType));
    }

    private void trackSignUp(SocialNetToken token) {
        // A null token gives an empty label, so plain email sign-ups are recorded as registration
        // events with no network name.
        AnalyticsTracker.getInstance().sendEventWithLabel(R.string.auth_category_ga, R.string.registration_action_ga, token != null ? AnalyticsTracker.getNetworkName(token.getSocialNetType()) : "");
    }

}
