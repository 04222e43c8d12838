/*
 * Shared wire base for feed items and notifications. Each subclass implements transform by
 * building its own domain object and calling fillData to copy the shared author and time into it.
 */
package ru.branedor.network.data.feed;

import ru.branedor.domain.data.feed.Feed;
import ru.branedor.network.data.UserObj;

/**
 * Base of feed items and notifications. The response type adapters pick the subclass from type.
 */
public abstract class FeedObj {
    private String type;

    /**
     * Null for an anonymous author; UserTypeAdapter also turns a primitive in its place into null.
     */
    private UserObj user;

    private long time;

    public abstract Feed transform();

    /**
     * Sets the fields every feed item shares: the author and the time.
     */
    protected void fillData(Feed feed) {
        // An anonymous author stays null instead of failing in transform.
        feed.setUser(user != null ? user.transform() : null);
        feed.setTime(time);
    }
}
