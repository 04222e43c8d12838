package ru.branedor.domain.gcm;

import java.io.Serializable;

/**
 * Carries four values parsed from a push bundle: collapse key, title, username and response id.
 * GCMIntentService picks the notification by collapseKey and reads only the fields that
 * notification needs.
 */
public class GcmPushData implements Serializable {

    private String collapseKey;
    private String title;
    private String username;
    private String responseId;

    public String getCollapseKey() {
        return collapseKey;
    }

    public void setCollapseKey(String collapseKey) {
        this.collapseKey = collapseKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    /**
     * Used when an unhandled push is logged; the label reads GCMObject whatever the class is
     * called.
     */
    @Override
    public String toString() {
        return "GCMObject{" +
                "collapseKey='" + collapseKey + '\'' +
                ", title='" + title + '\'' +
                ", username='" + username + '\'' +
                ", responseId='" + responseId + '\'' +
                '}';
    }
}
