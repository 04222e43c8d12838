/*
 * Holds a user's settings flags and numeric privacy level as mapped from JSON keys through Gson
 * annotations. The fields are protected, so subclasses can read them directly.
 */
package ru.branedor.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserSettingsObj implements Serializable {
    @SerializedName("allow_comments")
    protected boolean allowComments;

    @SerializedName("allow_indexing")
    protected boolean allowIndexing;

    @SerializedName("show_online")
    protected boolean show_online;

    @SerializedName("active")
    protected boolean active;

    /**
     * Kept as the raw int from the payload; SettingsResponse maps it to the domain privacy level,
     * and it is the only field with a setter.
     */
    @SerializedName("private_level")
    protected int privateLevel;

    public boolean isAllowComments() {
        return allowComments;
    }

    public boolean isAllowIndexing() {
        return allowIndexing;
    }

    public boolean isShowOnline() {
        return show_online;
    }

    public boolean isActive() {
        return active;
    }

    public int getPrivateLevel() {
        return privateLevel;
    }

    public void setPrivateLevel(int privateLevel) {
        this.privateLevel = privateLevel;
    }
}
