/*
 * Every method ends at one SharedPreferences: the short forms fetch the default file through
 * defaults and hand it to the forms that take a preferences object. All writes go through apply,
 * which updates the in-memory values at once and saves to disk in the background, so there is no
 * result to check.
 */
package ru.branedor.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes single values, in the app's default preferences or in a given preferences file.
 * An absent string reads as "" and an absent int as 0.
 */
public final class PrefsUtil {

    private PrefsUtil() {
    }

    private static SharedPreferences defaults(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(Context context, String key) {
        return getStringFromPrefs(context, defaults(context), key);
    }

    public static void putString(Context context, String key, String value) {
        putStringToPrefs(context, defaults(context), key, value);
    }

    public static int getInt(Context context, String key) {
        return defaults(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        putInt(context, defaults(context), key, value);
    }

    public static void putInt(Context context, SharedPreferences preferences, String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * defaultValue is returned only when the key is absent.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getBooleanFromPrefs(context, defaults(context), key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBooleanToPrefs(context, defaults(context), key, value);
    }

    public static String getStringFromPrefs(Context context, SharedPreferences preferences, String key) {
        // A value stored under this key with another type makes getString throw ClassCastException
        // rather than return the default.
        return preferences.getString(key, "");
    }

    public static void putStringToPrefs(Context context, SharedPreferences preferences, String key, String value) {
        // A null value removes the key, so a later read gets the absent-key default.
        preferences.edit().putString(key, value).apply();
    }

    public static boolean getBooleanFromPrefs(Context context, SharedPreferences preferences, String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static void putBooleanToPrefs(Context context, SharedPreferences preferences, String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
