/*
 * Nothing is cached: each call reads UserStorage again, so a sign-in or sign-out is seen at once.
 */
package ru.branedor.user;

import ru.branedor.domain.data.UserFull;
import ru.branedor.domain.storage.UserStorage;

/**
 * The signed-in user, as UserStorage keeps it; none in anonymous mode.
 */
public final class CurrentUserHelper {

    private CurrentUserHelper() {
    }

    public static UserFull getCurrentUser() {
        return UserStorage.getInstance().getUser();
    }

    /** The signed-in username, or "" when nobody is signed in. */
    public static String getCurrentUsername() {
        UserFull user = getCurrentUser();
        return user != null && user.getUsername() != null ? user.getUsername() : "";
    }

    public static boolean isCurrentUser(String username) {
        // Compared with equals, so case counts, and a null username is never the current user.
        return username != null && username.equals(getCurrentUsername());
    }
}
