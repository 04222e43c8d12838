/*
 * Activity whose whole work is OAuthProvider.loginForResult with the Facebook authorize page.
 * start launches it for a result from a fragment. The outcome arrives in that fragment's
 * onActivityResult under the given requestCode, and the activity finishes itself.
 */
package ru.branedor.presentation.social.auth.api;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import ru.branedor.R;
import ru.branedor.presentation.social.auth.oauth.OAuthProvider;

/**
 * Вход через Facebook: отдаёт вызвавшему фрагменту токен соцсети в onActivityResult ("extra_token")
 */
public class FacebookLoginActivity extends Activity {

    public static void start(Fragment caller, int requestCode) {
        // The caller's activity is the Intent's context, so the fragment must be attached.
        caller.startActivityForResult(new Intent(caller.getActivity(), FacebookLoginActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OAuthProvider.loginForResult(this, R.string.oauth_fb_url);
    }
}
