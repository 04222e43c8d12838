/*
 * Count-only wire holder; a missing key leaves count at 0.
 */
package ru.branedor.network.data.collectionholder;

import java.io.Serializable;

/**
 * How many users follow a profile.
 */
public class Followers implements Serializable {
    private int count;

    public int getCount() {
        return count;
    }
}
