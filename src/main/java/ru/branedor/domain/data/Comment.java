/*
 * Mutable serializable record of one comment: id, text, posting time, author and a removable flag,
 * each set through its setter with no checks.
 */
package ru.branedor.domain.data;

import java.io.Serializable;

/**
 * A comment on an answer. Built by CommentObj.transform().
 */
public class Comment implements Serializable {
    private String id;
    private String comment;

    /**
     * Unix time in seconds.
     */
    private long time;

    /**
     * Null when the comment was left anonymously.
     */
    private User from;
    /**
     * Only stored here: this class does not decide it, and it stays false until set.
     */
    private boolean removable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Kept as a long here, while Question keeps its time as an int.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public User getFrom() {
        return from;
    }

    public void setFrom(User from) {
        this.from = from;
    }

    public boolean isRemovable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }
}
