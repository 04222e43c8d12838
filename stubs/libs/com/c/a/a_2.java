package com.c.a;

import android.util.Log;

/**
 * Stand-in for the crash reporter whose entry class ProGuard renamed to com.c.a.a_2 (no registry
 * serves it). It keeps only what presentation/util/Logger calls: the static e() for the shared
 * instance and the c field's a/b methods, and writes everything to android.util.Log.
 */
public class a_2 {
    private static final String TAG = "CrashLog";
    private static final a_2 instance = new a_2();

    public final Core c = new Core();

    public static a_2 e() {
        return instance;
    }

    public static class Core {
        /** A key and its value. */
        public void a(String key, String value) {
            Log.i(TAG, key + ": " + value);
        }

        /** A log line. */
        public void a(String message) {
            Log.i(TAG, message);
        }

        /** A caught exception. */
        public void a(Throwable throwable) {
            Log.e(TAG, "non fatal", throwable);
        }

        /** The user's identifier. */
        public void b(String identifier) {
            Log.i(TAG, "user: " + identifier);
        }
    }
}
