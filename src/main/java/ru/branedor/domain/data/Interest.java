/*
 * The constructor sets name and id for good, and the moderation flag stays false until
 * setIsOnModeration changes it. equals is not overridden, so comparing interests by id is left to
 * callers.
 */
package ru.branedor.domain.data;

import java.io.Serializable;

/**
 * An interest of a profile or a search filter. Interests are told apart by id.
 */
public class Interest implements Serializable {
    private String name;
    private String id;
    private boolean isOnModeration;

    public Interest(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isOnModeration() {
        return isOnModeration;
    }

    public void setIsOnModeration(boolean isOnModeration) {
        this.isOnModeration = isOnModeration;
    }
}
