/*
 * Base login dialog that, once created, starts login in the social network named in its arguments
 * and turns the outcome into a call to one of the abstract auth methods or onSocialError.
 * Facebook, VK and Twitter run in activities started for a result with their own request codes,
 * and onActivityResult routes their results back. Instagram and OK use OAuth providers: the token
 * listener passes the token on, and the finish listener dismisses the dialog. putSocialNetType
 * must fill the arguments before the dialog is created, because onCreate reads them right away.
 */
package ru.branedor.presentation.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import ru.branedor.R;
import ru.branedor.domain.data.SocialNetworkType;
import ru.branedor.presentation.dialog.SubscriptionDialogFragment;
import ru.branedor.presentation.social.auth.VkLoginActivity;
import ru.branedor.presentation.social.auth.api.FacebookLoginActivity;
import ru.branedor.presentation.social.auth.api.TwitterLoginActivity;
import ru.branedor.presentation.social.auth.oauth.InstagramOAuth;
import ru.branedor.presentation.social.auth.oauth.OAuthProvider;
import ru.branedor.presentation.social.auth.oauth.OkOAuth;

/**
 * Базовый диалог логина через соцсети: запускает вход в соцсеть из аргументов
 * и обрабатывает ответ в {@link #onActivityResult(int, int, Intent)}
 */
public abstract class AbstractSocialLoginDialog extends SubscriptionDialogFragment {

    private static final String EXTRA_SOCIAL_NET = "extra_social_net";

    /**
     * These codes tell onActivityResult which login activity answered. Results with any other code
     * are ignored.
     */
    private static final int REQUEST_CODE_FACEBOOK_LOGIN = 1;
    private static final int REQUEST_CODE_VK_LOGIN = 2;
    private static final int REQUEST_CODE_TWITTER_LOGIN = 3;

    protected static void putSocialNetType(Bundle args, SocialNetworkType socialNetworkType) {
        args.putSerializable(EXTRA_SOCIAL_NET, socialNetworkType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FACEBOOK_LOGIN) {
            handleFacebookResult(resultCode, data);
        } else if (requestCode == REQUEST_CODE_VK_LOGIN) {
            handleVkResult(resultCode, data);
        } else if(requestCode == REQUEST_CODE_TWITTER_LOGIN){
            handleTwitterResult(resultCode, data);
        }
    }

    /**
     * RESULT_OK passes the "extra_token" and "extra_token_secret" extras on to the subclass and
     * leaves the dialog open. Result code -3 reports "EXTRA_MESSAGE", or a fallback string when
     * there is no data, and then dismisses. Any other code only dismisses.
     */
    private void handleTwitterResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            authTwitter(data.getStringExtra("extra_token"),
                    data.getStringExtra("extra_token_secret"));
        } else if (resultCode == -3) {
            String message = data != null ? data.getStringExtra("EXTRA_MESSAGE") : getString(R.string.auth_fb_error);
            onSocialError(SocialNetworkType.TW, message);
            dismiss();
        } else {
            dismiss();
        }
    }

    /**
     * Follows the same three-way handling as Twitter but passes a single token.
     */
    private void handleVkResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            authVk(data.getStringExtra("extra_token"));
        } else if (resultCode == -3) {
            String message = data != null ? data.getStringExtra("EXTRA_MESSAGE") : getString(R.string.auth_fb_error);
            onSocialError(SocialNetworkType.VK, message);
            dismiss();
        } else {
            dismiss();
        }
    }

    /**
     * Follows the same three-way handling, and reports -3 errors as FB.
     */
    private void handleFacebookResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            authFacebook(data.getStringExtra("extra_token"));
        } else if (resultCode == -3) {
            String message = data != null ? data.getStringExtra("EXTRA_MESSAGE") : getString(R.string.auth_fb_error);
            onSocialError(SocialNetworkType.FB, message);
            dismiss();
        } else {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Login starts in onCreate, before the dialog window is built, so the arguments must
        // already hold the network type.
        startLogin();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A translucent window with no title bar.
        return new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
    }

    private void startLogin() {
        SocialNetworkType socialNet = (SocialNetworkType) getArguments().get(EXTRA_SOCIAL_NET);
        switch (socialNet) {
            case FB:
                startFacebookLogin();
                break;
            case VK:
                startVkLogin();
                break;
            case TW:
                startTwitterLogin();
                break;
            case INSTAGRAM:
                startInstagramLogin();
                break;
            case OK:
                startOkLogin();
                break;
        }
    }

    protected void startVkLogin() {
        VkLoginActivity.start(this, REQUEST_CODE_VK_LOGIN);
    }

    protected void startFacebookLogin() {
        FacebookLoginActivity.start(this, REQUEST_CODE_FACEBOOK_LOGIN);
    }

    protected void startInstagramLogin() {
        // The token goes to authInstagram. The finish callback dismisses the dialog through
        // dismissQuietly, which tolerates a fragment whose state is already saved.
        new InstagramOAuth(getActivity(), new OAuthProvider.TokenListener() {

            @Override
            public void onToken(String token) {
                onInstagramToken(token);
            }
        }, new OAuthProvider.FinishListener() {

            @Override
            public void onFinish() {
                dismissQuietly();
            }
        }).authorize();
    }

    protected void startOkLogin() {
        // OK login runs through OkOAuth, and its token goes to authOk.
        new OkOAuth(getActivity(), new OAuthProvider.TokenListener() {

            @Override
            public void onToken(String token) {
                onOkToken(token);
            }
        }, new OAuthProvider.FinishListener() {

            @Override
            public void onFinish() {
                dismissQuietly();
            }
        }).authorize();
    }

    protected void startTwitterLogin() {
        TwitterLoginActivity.start(this, REQUEST_CODE_TWITTER_LOGIN);
    }

    void onInstagramToken(String token) {
        authInstagram(token);
    }

    private void onOkToken(String token) {
        authOk(token);
    }

    /**
     * Swallows the IllegalStateException that dismiss raises when the fragment manager has already
     * saved its state.
     */
    protected void dismissQuietly() {
        try {
            dismiss();
        } catch (IllegalStateException ignored) {}
    }

    /**
     * These hooks are package-private, so a subclass must live in this package to implement them.
     */
    abstract void authVk(String token);

    abstract void authTwitter(String token, String tokenSecret);

    abstract void onSocialError(SocialNetworkType socialType, String message);

    abstract void authFacebook(String token);

    abstract void authOk(String token);

    abstract void authInstagram(String token);
}
