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

/**
 * Handles intents one at a time on the IntentService worker thread. It releases the wake lock
 * taken in startWithWakeLock after each intent.
 */
public class GCMIntentService extends IntentService {

    private static PowerManager.WakeLock wakeLock;
    private static final Object lock = GCMIntentService.class;

    /**
     * The system creates services through a public no-argument constructor.
     */
    public GCMIntentService() {
        super(GCMIntentService.class.getSimpleName());
    }

    public GCMIntentService(String name) {
        super(name);
    }

    /**
     * The wake lock is created once under the class lock and then reused. Every acquire here must
     * be matched by one release in onHandleIntent.
     */
    static void startWithWakeLock(Context ctx, Intent intent) {
        synchronized (lock) {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "my_wakelock");
            }
        }
        wakeLock.acquire();
        // Points the received intent at this service, keeping its action and extras.
        intent.setClassName(ctx, GCMIntentService.class.getName());
        ctx.startService(intent);
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        try {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
                    handleGcmIntent(intent);
                }
            }
        } finally {
            // Released in finally, so a null intent, another action or a thrown exception still
            // releases it.
            synchronized (lock) {
                wakeLock.release();
            }
        }
    }

    private void handleGcmIntent(Intent intent) {
        // Proccess Intent
        final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        final String messageType = gcm.getMessageType(intent);
        // Send errors are dropped, and deleted-message notices are only logged.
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
            // User and balance caches are refreshed before any notification is shown.
            UserStorage.getInstance().refreshIfNeeded(false);
            BalanceStorage.getInstance().invalidateUserCache();
            AppLog.debug("Obtained push :" + extras.toString());
            final GcmPushData object = GcmObjectParser.parse(extras);
            // The collapse key selects the notification. Unknown keys are logged and show nothing.
            if ("inbox".equals(object.getCollapseKey())) {
                PushNotifier.showMainPush(this, object.getTitle());
            } else if ("feedback".equals(object.getCollapseKey())) {
                PushNotifier.showAnswerPush(this, object.getTitle(), object.getResponseId());
            } else if ("follow".equals(object.getCollapseKey())) {
                PushNotifier.showProfilePush(this, object.getTitle(), object.getUsername());
            } else if ("like".equals(object.getCollapseKey())) {
                PushNotifier.showLikePush(this, object.getTitle(), object.getResponseId());
            } else if ("gift".equals(object.getCollapseKey())) {
                PushNotifier.showGiftsPush(this, object.getTitle());
            } else if ("comment".equals(object.getCollapseKey())) {
                PushNotifier.showCommentPush(this, object.getTitle(), object.getResponseId());
            } else if ("signup".equals(object.getCollapseKey())) {
                PushNotifier.showSignupPush(this, object.getTitle(), object.getUsername());
            } else {
                AppLog.error("Unhandled push :" + object.toString());
            }
        } catch (JSONException e) {
            // A push whose extras fail to parse is dropped after printing the trace.
            e.printStackTrace();
        }
    }
}
