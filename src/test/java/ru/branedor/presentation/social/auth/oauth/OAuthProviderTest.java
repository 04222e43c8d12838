/*
 * Runs the VK flow and TwitterLoginActivity inside a Robolectric WebView and plays the network's
 * redirect by calling the WebViewClient's shouldOverrideUrlLoading directly. The VK flow reports
 * through two callbacks, which are recorded in order in events. The Twitter screen reports through
 * its result code and result intent. webView takes the WebView from the latest dialog, so each
 * flow must have shown its dialog first.
 */
package ru.branedor.presentation.social.auth.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ru.branedor.presentation.social.auth.api.TwitterLoginActivity;

/** The OAuth flows read the code or token off the network's redirect; a refusal or a cancel ends them without one. */
@RunWith(RobolectricTestRunner.class)
public class OAuthProviderTest {

    private static final String REDIRECT = "http://localhost/oauth/done";

    /**
     * One entry per callback, in call order: "token" plus the value for a token, or "finish" for
     * an ending without one.
     */
    private final List<String> events = new ArrayList<>();

    private WebView authorize(Activity activity) {
        new VkOAuth(activity, token -> events.add("token " + token), () -> events.add("finish")).authorize();
        return webView();
    }

    private static WebView webView() {
        // The dialog is shown through the main looper, so the looper is idled before the latest
        // dialog is read. The WebView is the first child of the dialog's content view.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void codeFromRedirectGoesToTheCaller() {
        WebView page = authorize(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("http://localhost:8080/oauth/vk/authorize?response_type=code&redirect_uri="
                + "http%3A%2F%2Flocalhost%2Foauth%2Fdone", shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();

        // A page that is not the redirect returns false, so the WebView loads it. The redirect
        // returns true, its code query parameter goes to the token callback, the dialog closes,
        // and finish is not called.
        assertFalse(client.shouldOverrideUrlLoading(page, "http://localhost:8080/oauth/vk/authorize?x=1"));
        assertTrue(client.shouldOverrideUrlLoading(page, REDIRECT + "?code=vk-token-ivan"));

        assertEquals("[token vk-token-ivan]", events.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusalOrCancelEndsWithoutToken() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView page = authorize(activity);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, REDIRECT + "?error=access_denied");
        authorize(activity);
        // Dialog.cancel delivers the cancel as a message on the main looper, so the idle below is
        // needed before events holds the second finish.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[finish, finish]", events.toString());
    }

    @Test
    public void loginActivityReturnsTokenAndSecretOrError() {
        Activity login = Robolectric.buildActivity(TwitterLoginActivity.class).setup().get();
        WebView page = webView();
        // Twitter asks for response_type=token, and its redirect carries the token and the secret
        // as query parameters rather than a code.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://localhost:8080/oauth/tw/authorize?response_type=token&"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                REDIRECT + "?access_token=tw-token-new&access_token_secret=tw-secret-new");

        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Intent result = shadowOf(login).getResultIntent();
        assertEquals("tw-token-new", result.getStringExtra("extra_token"));
        assertEquals("tw-secret-new", result.getStringExtra("extra_token_secret"));

        login = Robolectric.buildActivity(TwitterLoginActivity.class).setup().get();
        page = webView();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                REDIRECT + "?error=access_denied&error_description=%D0%92%D1%85%D0%BE%D0%B4+%D0%BE%D1%82%D0%BC%D0%B5%D0%BD%D1%91%D0%BD");

        // A refusal finishes with result code -3, puts the URL-encoded error_description, decoded,
        // into EXTRA_MESSAGE, and sets no token extra.
        assertEquals(-3, shadowOf(login).getResultCode());
        assertEquals("Вход отменён", shadowOf(login).getResultIntent().getStringExtra("EXTRA_MESSAGE"));
        assertNull(shadowOf(login).getResultIntent().getStringExtra("extra_token"));
    }
}
