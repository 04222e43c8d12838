/*
 * Base class for notification network objects. It reuses FeedObj's field mapping, narrows
 * transform to return a Notification, and adds an id and a read state.
 */
package ru.branedor.network.data.notification;

import ru.branedor.domain.data.feed.Feed;
import ru.branedor.domain.data.notification.Notification;
import ru.branedor.network.data.feed.FeedObj;

public abstract class NotificationObj extends FeedObj {
    private String id;
    private boolean unread;

    @Override
    abstract public Notification transform();

    @Override
    protected void fillData(Feed feed) {
        super.fillData(feed);
        // The cast holds because each subclass here passes in the Notification it has just built.
        Notification notification = (Notification) feed;
        notification.setId(id);
        // The payload carries an unread flag, so the domain read flag is its negation.
        notification.setRead(!unread);
    }
}
