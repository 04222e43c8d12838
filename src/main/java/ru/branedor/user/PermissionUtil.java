/*
 * Checks against the application context and never prompts; true means exactly PERMISSION_GRANTED,
 * so anything else, denied included, gives false.
 */
package ru.branedor.user;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import ru.branedor.App;

/**
 * Whether the app holds a runtime permission.
 */
public final class PermissionUtil {

    private PermissionUtil() {
    }

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(App.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }
}
