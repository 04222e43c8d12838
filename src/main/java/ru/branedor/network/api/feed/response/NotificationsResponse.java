/*
 * Carries one page of notifications, the offset to request next and a count of new notifications;
 * getNotifications maps the stored NotificationObj entries to domain Notification objects through
 * TransformUtil on every call.
 */
package ru.branedor.network.api.feed.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ru.branedor.domain.data.notification.Notification;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.data.notification.NotificationObj;
import ru.branedor.network.util.TransformUtil;

public class NotificationsResponse extends BaseResponse {

    /**
     * Filled from the JSON key notifications_count and exposed as the new-notification count.
     */
    @SerializedName("notifications_count")
    private int count;
    @SerializedName("new_offset")
    private long newOffset;
    private ArrayList<NotificationObj> notifications;

    public NotificationsResponse() {
        // Gson uses this constructor, so the list is empty rather than null when notifications is
        // absent from the JSON.
        notifications = new ArrayList<>();
    }

    public ArrayList<Notification> getNotifications() {
        return TransformUtil.transformCollection(notifications, NotificationObj::transform);
    }

    public void addNotification(NotificationObj obj) {
        notifications.add(obj);
    }

    public long getNewOffset() {
        return newOffset;
    }

    public void setNewOffset(long newOffset) {
        this.newOffset = newOffset;
    }

    public int getNewNotificationCount() {
        return count;
    }

    public void setNewNotificationCount(int count) {
        this.count = count;
    }
}
