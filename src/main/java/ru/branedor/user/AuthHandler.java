/*
 * Both methods write only to singleton storages: handleAuthorization stores a session, clears the
 * anonymous flag and records the username, while logout undoes the session-bound parts.
 */
package ru.branedor.user;

import android.text.TextUtils;

import ru.branedor.domain.gcm.GcmRegistrar;
import ru.branedor.domain.storage.AnonymousStorage;
import ru.branedor.domain.storage.FilterStorage;
import ru.branedor.domain.storage.SessionStorage;
import ru.branedor.domain.storage.UserStorage;
import ru.branedor.domain.storage.UsernameHistory;
import ru.branedor.network.api.auth.response.AuthorizationResponse;

/**
 * Keeps what a sign-in gives, and drops what belongs to the signed-in user on sign-out.
 */
public final class AuthHandler {

    private AuthHandler() {
    }

    public static void handleAuthorization(AuthorizationResponse response) {
        // A social sign-in that asks to register brings no session: nothing is stored then.
        if (TextUtils.isEmpty(response.getSession())) {
            return;
        }
        SessionStorage.getInstance().setSession(response.getSession());
        AnonymousStorage.getInstance().setAnonymous(false);
        // A missing or empty username is not recorded, though the session is still kept.
        if (!TextUtils.isEmpty(response.getUsername())) {
            UsernameHistory.getInstance().addUsername(response.getUsername());
        }
    }

    public static void logout() {
        // The push registration is withdrawn first: its request still carries the session.
        GcmRegistrar.getInstance().unregister();
        // AnonymousStorage and UsernameHistory are left as they are; only session, user and filter
        // are cleared.
        SessionStorage.getInstance().clearSession();
        UserStorage.getInstance().clearUser();
        FilterStorage.getInstance().clearFilter();
    }
}
