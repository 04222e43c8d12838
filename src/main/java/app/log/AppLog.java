/*
 * Routes messages to the Android log at debug, warning and error level. The overloads without a
 * tag use the fixed TAG, and every message goes through String.valueOf, so a null message prints
 * as "null" instead of failing.
 */
package app.log;

import android.util.Log;

/**
 * The app's logger: a thin wrapper over {@link Log} with a default tag where a caller gives none.
 */
public final class AppLog {
    private static final String TAG = "branedor";

    private AppLog() {
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
