package ru.branedor.domain.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.AppLog;

/**
 * Hands each received push broadcast to GCMIntentService, which acquires a wake lock before
 * starting, then sets the broadcast result to RESULT_OK.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = GCMBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.debug("GCM onReceive");
        GCMIntentService.startWithWakeLock(context, intent);
        setResult(Activity.RESULT_OK, null, null);
    }
}
