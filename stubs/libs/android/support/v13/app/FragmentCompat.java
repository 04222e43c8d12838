package android.support.v13.app;

import android.app.Fragment;
import android.os.Build;

/**
 * Stand-in for support-v13's FragmentCompat (no registry serves support-v13). Only
 * requestPermissions, which the framework Fragment has from API 23; before that every permission
 * is granted at install time, so there is nothing to ask.
 */
public class FragmentCompat {

    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        // Below API 23 no onRequestPermissionsResult follows, unlike support-v13, which reports
        // the checked grants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fragment.requestPermissions(permissions, requestCode);
        }
    }
}
