/*
 * Builds one Android notification through a fluent chain. create loads the app name as title,
 * setIconAndText fills icon, text, sound and priority, setContentIntent attaches the tap target,
 * and build returns the Notification. Every call on one instance works on the same
 * NotificationCompat.Builder, so setIconAndText uses the title loaded at construction.
 */
package ru.branedor.domain.gcm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import ru.branedor.R;

public class NotificationBuilder {

    private Context context;
    private NotificationCompat.Builder builder;
    private String title;

    /**
     * A static counter shared by every builder in the process; it only grows, one step per content
     * intent.
     */
    private static int requestCode;

    public static NotificationBuilder create(Context context) {
        return new NotificationBuilder(context);
    }

    private NotificationBuilder(Context context) {

        this.context = context;
        this.builder = new NotificationCompat.Builder(context);
        // The title is fixed here to the app name string resource, and nothing in this class
        // changes it.
        this.title = context.getResources().getString(R.string.app_name);
    }

    public NotificationBuilder setIconAndText(int iconResId, String message) {

        // Auto-cancel removes the notification once it is tapped; the same message serves as both
        // ticker and body text.
        builder
                .setSmallIcon(iconResId)
                .setAutoCancel(true)
                .setTicker(message)
                .setContentTitle(title)
                .setContentText(message)
                .setColor(0xff00c987)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setPriority(Notification.PRIORITY_LOW);

        return this;
    }

    public NotificationBuilder setContentIntent(Intent intent) {

        // Each content intent gets its own request code, so a later push to the same screen leaves
        // the extras of a notification already shown alone.
        final PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode++, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        return this;
    }

    public Notification build() {

        return builder.build();
    }
}
