/*
 * Maps a gift notification to a domain NotificationGift. The shared, id and read fields are filled
 * through NotificationObj.fillData, and the nested GiftObj is converted with its own transform.
 */
package ru.branedor.network.data.notification;

import ru.branedor.domain.data.notification.Notification;
import ru.branedor.domain.data.notification.NotificationGift;
import ru.branedor.network.data.GiftObj;

public class NotificationGiftObj extends NotificationObj {
    public static final String TYPE = "gift";
    private GiftObj gift;

    @Override
    public Notification transform() {
        NotificationGift notificationGift = new NotificationGift();
        fillData(notificationGift);
        notificationGift.setGift(gift.transform());
        return notificationGift;
    }
}
