/*
 * Adds an identifier and a read flag to the Feed event, so every notification subtype carries
 * author, time, id and read state.
 */
package ru.branedor.domain.data.notification;

import ru.branedor.domain.data.feed.Feed;

/**
 * A notification for the current user: a feed event with an id and a read flag.
 */
public class Notification extends Feed {
    private String id;
    /**
     * Defaults to false, so a notification counts as unread until set.
     */
    private boolean read;

    public void setId(String id) {
        this.id = id;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
