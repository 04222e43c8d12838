/*
 * Starts system activities: the wireless settings screen, and an SMS composer that is first looked
 * up through the PackageManager.
 */
package ru.branedor.presentation.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public class IntentHelper {

    /**
     * The connection error's "settings" button: the wireless settings.
     */
    public static void openSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

    /**
     * Opens the SMS app with the number and text filled in; false when no app can send it.
     */
    public static boolean sendSms(Context context, String number, String body) {
        // The sms: URI carries the recipient; sms_body is the extra that SMS apps read for the
        // prefilled text.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + number));
        intent.putExtra("sms_body", body);
        // MATCH_DEFAULT_ONLY counts only activities that accept implicit intents, the ones
        // startActivity could pick.
        if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
