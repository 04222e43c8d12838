/*
 * Serializable holder for one linked account: its network type, username and link, plus a
 * visibility flag that starts true and is changed only through setVisible.
 */
package ru.branedor.domain.data;

import java.io.Serializable;

/**
 * A social network account linked to a profile. name is the account's username there.
 */
public class SocialNetwork implements Serializable {
    private SocialNetworkType type;
    private String name;
    private String link;

    /**
     * Visible unless the owner hid it.
     */
    private boolean visible = true;

    public SocialNetwork() {
    }

    /**
     * Used when only the network is known: name and link stay null, and visible keeps its default
     * of true until a setter changes them.
     */
    public SocialNetwork(SocialNetworkType type) {
        this.type = type;
    }

    public SocialNetworkType getType() {
        return type;
    }

    public void setType(SocialNetworkType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
