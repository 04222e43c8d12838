/*
 * The count, the liked flag and the user list are independent values. The list may hold fewer
 * users than count says.
 */
package ru.branedor.network.data.collectionholder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.branedor.network.data.UserObj;

/**
 * The likes of an answer: the total count, whether the current user liked it, and the users who
 * liked it that were sent along.
 */
public class Likes implements Serializable {
    private int count;
    private boolean liked;
    /**
     * Starts empty, so a missing items key gives an empty list. The getter returns this same list,
     * not a copy.
     */
    private List<UserObj> items = new ArrayList<>();

    public int getCount() {
        return count;
    }

    public boolean isLiked() {
        return liked;
    }

    public List<UserObj> getLikes() {
        return items;
    }
}
