/*
 * Maps a follow notification to a domain NotificationFollow, which carries only the fields that
 * NotificationObj.fillData sets.
 */
package ru.branedor.network.data.notification;

import ru.branedor.domain.data.notification.Notification;
import ru.branedor.domain.data.notification.NotificationFollow;

public class NotificationFollowObj extends NotificationObj {
    public static final String TYPE = "follow";

    @Override
    public Notification transform() {
        NotificationFollow follow = new NotificationFollow();
        fillData(follow);
        return follow;
    }
}
