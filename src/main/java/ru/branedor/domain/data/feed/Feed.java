/*
 * Base event record holding the author and the timestamp that every feed item and every
 * notification shares. Subclasses add only their own payload field.
 */
package ru.branedor.domain.data.feed;

import ru.branedor.domain.data.User;

/**
 * One feed event: something a user did at a given time. FeedObj.fillData sets both.
 */
public class Feed {
    /**
     * Null when the author is anonymous.
     */
    private User user;

    /**
     * Unix time in seconds.
     */
    private long time;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
