/*
 * Count-only wire holder; a missing key leaves count at 0.
 */
package ru.branedor.network.data.collectionholder;

import java.io.Serializable;

/**
 * How many users a profile follows.
 */
public class Following implements Serializable {
    private int count;

    public int getCount() {
        return count;
    }
}
