/*
 * Feed event whose payload is the received gift; the author and time come from Feed.
 */
package ru.branedor.domain.data.feed;

import ru.branedor.domain.data.Gift;

/**
 * A user received a gift.
 */
public class FeedGift extends Feed {
    private Gift gift;

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }
}
