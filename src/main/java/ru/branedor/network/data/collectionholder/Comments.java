/*
 * The count and the items are independent, so count can be larger than the number of comments in
 * the list.
 */
package ru.branedor.network.data.collectionholder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.branedor.network.data.CommentObj;

/**
 * The comments on an answer: the total count and the comments sent along.
 */
public class Comments implements Serializable {
    private int count;
    /**
     * Starts empty, so the getter returns a list rather than null when the key is absent.
     */
    private List<CommentObj> items = new ArrayList<>();

    public int getCount() {
        return count;
    }

    public List<CommentObj> getComments() {
        return items;
    }
}
