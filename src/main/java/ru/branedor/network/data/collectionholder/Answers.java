/*
 * The count and the items arrive separately, and nothing ties them together, so count can exceed
 * the list size.
 */
package ru.branedor.network.data.collectionholder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.branedor.network.data.QuestionObj;

/**
 * A user's answers: the total count and the answers sent along.
 */
public class Answers implements Serializable {
    private int count;
    /**
     * Starts as an empty list, so a missing items key gives an empty list rather than null.
     */
    private List<QuestionObj> items = new ArrayList<>();

    public int getCount() {
        return count;
    }

    public List<QuestionObj> getAnswers() {
        return items;
    }
}
