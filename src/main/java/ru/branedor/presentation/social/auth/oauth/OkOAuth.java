/*
 * Supplies OAuthProvider with its authorize URL, read through the inherited activity from the
 * oauth_ok_url string resource; the constructor only hands its arguments to the base class.
 */
package ru.branedor.presentation.social.auth.oauth;

import android.app.Activity;

import ru.branedor.R;

/** Вход через OAuth: Одноклассники (код для authOK) */
public class OkOAuth extends OAuthProvider {

    public OkOAuth(Activity activity, TokenListener tokenListener, FinishListener finishListener) {
        super(activity, tokenListener, finishListener);
    }

    @Override
    protected String getAuthorizeUrl() {
        return activity.getString(R.string.oauth_ok_url);
    }
}
