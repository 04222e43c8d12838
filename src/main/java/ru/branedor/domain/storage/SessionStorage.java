/*
 * Keeps the session string in its own private preferences file, opened once when the singleton is
 * created and reused for every read and write.
 */
package ru.branedor.domain.storage;

import android.content.Context;
import android.content.SharedPreferences;

import ru.branedor.App;
import ru.branedor.user.PrefsUtil;

public class SessionStorage {

    private static SessionStorage instance;

    private Context context;
    /**
     * Final and set once in the constructor; every session read and write goes through it.
     */
    private final SharedPreferences preferences;

    /**
     * The constructor is private, so getInstance is the only way to obtain an instance.
     */
    private SessionStorage() {

        context = App.getAppContext();
        preferences = openPreferences(context);
    }

    public static SessionStorage getInstance() {

        if (instance == null) {
            instance = new SessionStorage();
        }
        return instance;
    }

    public String getSession() {
        return PrefsUtil.getStringFromPrefs(context, preferences, "KEY_SESSION");
    }

    public void setSession(String session) {
        PrefsUtil.putStringToPrefs(context, preferences, "KEY_SESSION", session);
    }

    public void clearSession() {
        // Clearing writes an empty string, which hasSession treats as no session.
        PrefsUtil.putStringToPrefs(context, preferences, "KEY_SESSION", "");
    }

    public boolean hasSession() {
        return !getSession().equals("");
    }

    private SharedPreferences openPreferences(Context context) {
        return context.getSharedPreferences("preferences_session", Context.MODE_PRIVATE);
    }
}
