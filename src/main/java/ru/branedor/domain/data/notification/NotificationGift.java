/*
 * Notification that carries the received gift, on top of the inherited author, time, id and read
 * flag.
 */
package ru.branedor.domain.data.notification;

import ru.branedor.domain.data.Gift;

/**
 * Someone sent the current user a gift.
 */
public class NotificationGift extends Notification {
    private Gift gift;

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }
}
