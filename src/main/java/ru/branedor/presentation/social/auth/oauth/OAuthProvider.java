/*
 * Runs an OAuth authorization inside the app. authorize builds the page address, opens it in a
 * WebView inside a full-screen dialog and watches each navigation. When the page goes to the
 * redirect address, the dialog closes and onRedirect reads the answer. Subclasses supply the page,
 * and may change the response type and how the answer is read. loginForResult wraps all of this
 * for an activity that must return a token as its result. The listeners are the only way out:
 * TokenListener on success, FinishListener on cancel or an answer without a code.
 */
package ru.branedor.presentation.social.auth.oauth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ru.branedor.R;

/**
 * Вход в соцсеть через OAuth внутри приложения: страница авторизации соцсети открывается в WebView,
 * ответ читается из адреса перенаправления (R.string.oauth_redirect_uri)
 */
public abstract class OAuthProvider {

    /** Replaces the scheme, host and port of the authorize pages when set, as BaseRestClient's properties do the API's. */
    public static final String PROPERTY_OAUTH_URL = "branedor.oauth";

    protected final Activity activity;
    private final TokenListener tokenListener;
    private final FinishListener finishListener;
    /**
     * Created in authorize and read by the WebView client on redirect. It is assigned before
     * loadUrl, so navigations from that load already find it set.
     */
    private Dialog dialog;

    public OAuthProvider(Activity activity, TokenListener tokenListener, FinishListener finishListener) {
        this.activity = activity;
        this.tokenListener = tokenListener;
        this.finishListener = finishListener;
    }

    /** The network's authorize page, a setting in res/values/social.xml. */
    protected abstract String getAuthorizeUrl();

    /** "code" asks the page for an authorization code, "token" for an access token. */
    protected String getResponseType() {
        return "code";
    }

    /**
     * Call this on the main thread, since it builds a WebView and a Dialog.
     */
    public void authorize() {
        final String redirectUri = activity.getString(R.string.oauth_redirect_uri);
        WebView webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any address outside the redirect prefix loads normally in the WebView. The test
                // is a plain prefix match on the whole address string.
                if (!url.startsWith(redirectUri)) {
                    return false;
                }
                // dismiss, unlike cancel, does not fire the cancel listener, so a redirect never
                // also calls the FinishListener. Closing first also means the dialog is gone
                // before loginForResult's onRedirect finishes the activity.
                dialog.dismiss();
                onRedirect(Uri.parse(url));
                // Returning true keeps the WebView from loading the redirect address itself.
                return true;
            }
        });
        dialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar);
        dialog.setContentView(webView);
        // Back or a touch outside cancels the flow: only the FinishListener is called.
        dialog.setOnCancelListener(d -> finishListener.onFinish());
        // Shown once the caller's own (empty, translucent) dialog is up, so that the page lies on top of it.
        new Handler(Looper.getMainLooper()).post(dialog::show);
        // With the property unset, the prefix is the page's own scheme and authority; with it set,
        // only the page's path is kept. In both cases any query or fragment of the configured page
        // is dropped. response_type and the encoded redirect_uri are then appended. For example, a
        // page path /oauth/authorize becomes prefix +
        // /oauth/authorize?response_type=code&redirect_uri= followed by the encoded redirect.
        Uri page = Uri.parse(getAuthorizeUrl());
        webView.loadUrl(Uri.parse(System.getProperty(PROPERTY_OAUTH_URL, page.getScheme() + "://" + page.getAuthority())
                + page.getPath()).buildUpon()
                .appendQueryParameter("response_type", getResponseType())
                .appendQueryParameter("redirect_uri", redirectUri)
                .build().toString());
    }

    /**
     * The code goes to the TokenListener and the flow stays with the caller, whose request is running. An answer
     * without a code (error=access_denied and the like) ends the flow with the FinishListener.
     */
    protected void onRedirect(Uri answer) {
        // Only the redirect's query part is read. An empty value, as in "code=", counts as present
        // and is passed on as an empty string.
        String code = answer.getQueryParameter("code");
        if (code != null) {
            tokenListener.onToken(code);
        } else {
            finishListener.onFinish();
        }
    }

    /**
     * Runs the flow for a login activity that stands where the network's SDK would be, and ends the activity:
     * RESULT_OK with "extra_token" (and "extra_token_secret" where the network gives one), -3 with
     * "EXTRA_MESSAGE" on an error, cancelled when the user closes the page.
     */
    public static void loginForResult(final Activity activity, final int authorizeUrlId) {
        // tokenListener is null here, because this subclass's onRedirect never uses it. Cancelling
        // the dialog calls activity::finish without setResult, so the caller sees RESULT_CANCELED.
        new OAuthProvider(activity, null, activity::finish) {

            @Override
            protected String getAuthorizeUrl() {
                return activity.getString(authorizeUrlId);
            }

            @Override
            protected String getResponseType() {
                // Asks for the access token itself, because the caller expects a token and not a
                // code to exchange.
                return "token";
            }

            @Override
            protected void onRedirect(Uri answer) {
                String token = answer.getQueryParameter("access_token");
                if (token != null) {
                    // extra_token_secret is always put, and its value is null unless the answer
                    // carries access_token_secret.
                    activity.setResult(Activity.RESULT_OK, new Intent().putExtra("extra_token", token)
                            .putExtra("extra_token_secret", answer.getQueryParameter("access_token_secret")));
                } else {
                    String message = answer.getQueryParameter("error_description");
                    // -3 is the result code set on failure. The message falls back to the
                    // auth_fb_error string for every network when the page gives no
                    // error_description.
                    activity.setResult(-3, new Intent().putExtra("EXTRA_MESSAGE",
                            message != null ? message : activity.getString(R.string.auth_fb_error)));
                }
                // setResult has already run, so the result is in place when the activity finishes.
                activity.finish();
            }
        }.authorize();
    }

    /**
     * Called from the WebView client, on the main thread, with the value onRedirect found under
     * "code".
     */
    public interface TokenListener {

        void onToken(String token);
    }

    /**
     * Called when the flow ends without a code: when the user cancels the dialog, or when the
     * answer has no code.
     */
    public interface FinishListener {

        void onFinish();
    }
}
