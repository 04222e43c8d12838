/*
 * Stores the application context in a static field during onCreate. The static getter returns null
 * until then, so code that reaches it must run after the application is created.
 */
package ru.branedor;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps the application context for the storages and helpers that reach it statically.
 */
public class App extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
