/*
 * Stores the anonymous-mode flag in shared preferences. Nothing is cached, so each isAnonymous
 * call reads the stored value, which defaults to false.
 */
package ru.branedor.domain.storage;

import ru.branedor.App;
import ru.branedor.user.PrefsUtil;

public class AnonymousStorage {

    private static AnonymousStorage instance;

    public static AnonymousStorage getInstance() {

        if (instance == null) {
            instance = new AnonymousStorage();
        }
        return instance;
    }

    /**
     * The constructor is public, so instances besides the shared one can exist; all of them read
     * and write the same key.
     */
    public AnonymousStorage() {
    }

    public void setAnonymous(boolean anonymous) {

        PrefsUtil.putBoolean(App.getAppContext(), "KEY_ANONYMOUS", anonymous);
    }

    public boolean isAnonymous() {

        return PrefsUtil.getBoolean(App.getAppContext(), "KEY_ANONYMOUS", false);
    }
}
