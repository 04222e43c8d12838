/*
 * Shows one notification per kind of push, each pairing a fixed notification id with an Intent
 * that opens the matching screen. Each public method builds its intent from the given id or
 * username and passes it to showNotification, which posts the result. Because the id is fixed per
 * kind, a second push of one kind replaces the first while different kinds stay side by side.
 */
package ru.branedor.domain.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import ru.branedor.R;
import ru.branedor.presentation.activity.DetailAnswerActivity;
import ru.branedor.presentation.activity.MainActivity;
import ru.branedor.presentation.activity.ProfileActivity;
import ru.branedor.presentation.activity.gift.UserGiftsActivity;
import ru.branedor.user.CurrentUserHelper;

public class PushNotifier {

    /**
     * Notification ids, one per push kind; they must stay distinct, or two kinds would overwrite
     * each other's notification.
     */
    public static final int PUSH_DEFAULT = 20;
    public static final int PUSH_ANSWER = 21;
    public static final int PUSH_PROFILE = 22;
    public static final int PUSH_LIKE = 23;
    public static final int PUSH_GIFT = 24;
    public static final int PUSH_COMMENT = 25;
    public static final int PUSH_SIGNUP = 26;

    public static void showMainPush(Context context, String message) {

        // Opens the main screen on its questions tab, so no id from the push is needed.
        Intent intent = MainActivity.createQuestionsTabIntent(context);
        showNotification(context, PUSH_DEFAULT, R.drawable.ic_push, message, intent);
    }

    public static void showAnswerPush(Context context, String message, String responseId) {

        // The false flag separates this from the like and comment pushes, which pass true.
        Intent intent = DetailAnswerActivity.createIntentForId(context, responseId, false);
        showNotification(context, PUSH_ANSWER, R.drawable.ic_push, message, intent);
    }

    public static void showProfilePush(Context context, String message, String username) {

        // A clear-top intent to the given username's profile; signup pushes reuse this target
        // under their own id.
        Intent intent = ProfileActivity.createClearTopIntent(context, username);
        showNotification(context, PUSH_PROFILE, R.drawable.ic_push, message, intent);
    }

    public static void showLikePush(Context context, String message, String responseId) {

        Intent intent = DetailAnswerActivity.createIntentForId(context, responseId, true);
        showNotification(context, PUSH_LIKE, R.drawable.ic_push, message, intent);
    }

    public static void showGiftsPush(Context context, String message) {

        // Reads the current user at the moment the push is shown.
        Intent intent = UserGiftsActivity.createIntent(context, CurrentUserHelper.getCurrentUser());
        showNotification(context, PUSH_GIFT, R.drawable.ic_push, message, intent);
    }

    public static void showCommentPush(Context context, String message, String responseId) {

        // Same target and flag as a like push; only the notification id differs, so a like and a
        // comment on one answer show as two notifications.
        Intent intent = DetailAnswerActivity.createIntentForId(context, responseId, true);
        showNotification(context, PUSH_COMMENT, R.drawable.ic_push, message, intent);
    }

    public static void showSignupPush(Context context, String message, String username) {

        Intent intent = ProfileActivity.createClearTopIntent(context, username);
        showNotification(context, PUSH_SIGNUP, R.drawable.ic_push, message, intent);
    }

    private static void showNotification(Context context, int notificationId, int iconResId, String message, Intent targetIntent) {

        // A fresh builder per push, so icon, text and intent never carry over between
        // notifications; the static request code still advances each time.
        final Notification notification = NotificationBuilder
                .create(context)
                .setIconAndText(iconResId, message)
                .setContentIntent(targetIntent)
                .build();

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id already on screen updates that notification instead of adding
        // another.
        notificationManager.notify(notificationId, notification);
    }
}
