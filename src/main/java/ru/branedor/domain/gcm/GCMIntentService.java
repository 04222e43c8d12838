/*
 * Handles push intents on the IntentService worker thread. The receiver calls startWithWakeLock,
 * which acquires one shared partial wake lock and starts this service. onHandleIntent processes
 * only RECEIVE actions and releases the lock in a finally block. Wake locks are reference-counted
 * by default, so each acquire is balanced by one release and the device stays awake until every
 * queued intent is done. Messages that are neither send errors nor deleted-messages notices
 * refresh user and balance state, are parsed into GcmPushData, and are routed by collapse key to a
 * PushNotifier method.
 */
package ru.branedor.domain.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;

import app.log.AppLog;
import ru.branedor.domain.storage.BalanceStorage;
import ru.branedor.domain.storage.UserStorage;

public class GCMIntentService extends IntentService {

    /**
     * Created on first use and then shared by every intent this service handles.
     */
    private static PowerManager.WakeLock wakeLock;
    /**
     * Monitor guarding creation and release of the shared wake lock.
     */
    private static final Object lock = GCMIntentService.class;

    public GCMIntentService() {
        super(GCMIntentService.class.getSimpleName());
    }

    public GCMIntentService(String name) {
        super(name);
    }

    /**
     * Acquires before startService, because onHandleIntent always releases once per intent.
     * setClassName retargets the received broadcast intent to this service, so its action and
     * extras arrive unchanged.
     */
    static void startWithWakeLock(Context ctx, Intent intent) {
        synchronized (lock) {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "my_wakelock");
            }
        }
        wakeLock.acquire();
        intent.setClassName(ctx, GCMIntentService.class.getName());
        ctx.startService(intent);
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        try {
            if (intent != null) {
                String action = intent.getAction();
                // Intents with other actions skip handling but still reach the finally block,
                // which keeps acquires and releases balanced.
                if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
                    handleGcmIntent(intent);
                }
            }
        } finally {
            synchronized (lock) {
                wakeLock.release();
            }
        }
    }

    private void handleGcmIntent(Intent intent) {
        // Proccess Intent
        final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        final String messageType = gcm.getMessageType(intent);
        // getMessageType classifies the intent. Send errors are dropped, deleted-messages notices
        // are only logged, and every other type is dispatched as a push.
        if (!"send_error".equals(messageType)) {
            if ("deleted_messages".equals(messageType)) {// push delete
                Bundle extras = intent.getExtras();
                AppLog.error("push need delete: " + extras.toString());
            } else {// dispatch
                dispatchPush(intent.getExtras());
            }
        }
    }

    private void dispatchPush(Bundle extras) {
        try {
            // The user refresh and balance cache invalidation run before parsing. They therefore
            // happen even when parsing throws or the collapse key is unhandled.
            UserStorage.getInstance().refreshIfNeeded(false);
            BalanceStorage.getInstance().invalidateUserCache();
            AppLog.debug("Obtained push :" + extras.toString());
            final GcmPushData pushData = GcmObjectParser.parse(extras);
            // Collapse key selects the notification. For example, "like" shows a like push with
            // the response id, "follow" opens a profile push with the username, and an unknown key
            // is only logged.
            if ("inbox".equals(pushData.getCollapseKey())) {
                PushNotifier.showMainPush(this, pushData.getTitle());
            } else if ("feedback".equals(pushData.getCollapseKey())) {
                PushNotifier.showAnswerPush(this, pushData.getTitle(), pushData.getResponseId());
            } else if ("follow".equals(pushData.getCollapseKey())) {
                PushNotifier.showProfilePush(this, pushData.getTitle(), pushData.getUsername());
            } else if ("like".equals(pushData.getCollapseKey())) {
                PushNotifier.showLikePush(this, pushData.getTitle(), pushData.getResponseId());
            } else if ("gift".equals(pushData.getCollapseKey())) {
                PushNotifier.showGiftsPush(this, pushData.getTitle());
            } else if ("comment".equals(pushData.getCollapseKey())) {
                PushNotifier.showCommentPush(this, pushData.getTitle(), pushData.getResponseId());
            } else if ("signup".equals(pushData.getCollapseKey())) {
                PushNotifier.showSignupPush(this, pushData.getTitle(), pushData.getUsername());
            } else {
                AppLog.error("Unhandled push :" + pushData.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
