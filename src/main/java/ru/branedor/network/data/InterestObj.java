/*
 * Holds one interest as received from the network and turns it into the domain Interest,
 * capitalizing the first letter of its name for display and carrying over its id and moderation
 * flag.
 */
package ru.branedor.network.data;

import com.google.gson.annotations.SerializedName;

import ru.branedor.domain.data.Interest;

public class InterestObj {
    private String id;
    private String name;

    @SerializedName("on_moderation")
    private boolean isOnModeration;

    public Interest transform() {
        String displayName = name;
        // The name must not be null, and an empty name is passed through unchanged. For example
        // "rock climbing" becomes "Rock climbing": only the first character changes.
        if (name.length() != 0) {
            displayName = ("" + name.charAt(0)).toUpperCase()
                    + name.substring(1, name.length());
        }

        Interest interest = new Interest(displayName, id);
        interest.setIsOnModeration(isOnModeration);

        return interest;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOnModeration() {
        return isOnModeration;
    }

    public void setIsOnModeration(boolean isOnModeration) {
        this.isOnModeration = isOnModeration;
    }
}
