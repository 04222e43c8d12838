/*
 * OAuthProvider for Instagram that only supplies the authorize page. The default "code" response
 * type stays, so the TokenListener receives an authorization code.
 */
package ru.branedor.presentation.social.auth.oauth;

import android.app.Activity;

import ru.branedor.R;

/** Вход через OAuth: Instagram (код для authInstagram) */
public class InstagramOAuth extends OAuthProvider {

    public InstagramOAuth(Activity activity, TokenListener tokenListener, FinishListener finishListener) {
        super(activity, tokenListener, finishListener);
    }

    @Override
    protected String getAuthorizeUrl() {
        return activity.getString(R.string.oauth_instagram_url);
    }
}
