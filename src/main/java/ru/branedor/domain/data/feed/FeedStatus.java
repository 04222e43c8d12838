/*
 * Feed event whose payload is the new status, stored as a plain string.
 */
package ru.branedor.domain.data.feed;

/**
 * A user changed their status text.
 */
public class FeedStatus extends Feed {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
