/*
 * Single-field wire holder with no transform; callers read the text through its getter.
 */
package ru.branedor.network.data;

import java.io.Serializable;

/**
 * The status of a "status" feed item; only its text is kept.
 */
public class StatusObj implements Serializable {
    private String text;

    public String getText() {
        return text;
    }
}
