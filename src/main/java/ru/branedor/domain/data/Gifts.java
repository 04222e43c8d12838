/*
 * Pairs a received-gift count with a gift list. The two are set separately, so the count need not
 * equal the list size.
 */
package ru.branedor.domain.data;

import java.io.Serializable;
import java.util.List;

/**
 * The number of gifts a user received and the first of them, for the profile header.
 */
public class Gifts implements Serializable {
    private int count;
    private List<Gift> gifts;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
    }
}
