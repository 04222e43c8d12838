/*
 * Maps a gift feed entry to a domain FeedGift. Shared fields come from the inherited fillData, and
 * the nested GiftObj is converted by its own transform.
 */
package ru.branedor.network.data.feed;

import java.io.Serializable;

import ru.branedor.domain.data.feed.Feed;
import ru.branedor.domain.data.feed.FeedGift;
import ru.branedor.network.data.GiftObj;

public class FeedGiftObj extends FeedObj implements Serializable {
    public static final String TYPE = "gift";
    private GiftObj gift;

    @Override
    public Feed transform() {
        FeedGift feed = new FeedGift();
        fillData(feed);
        feed.setGift(gift.transform());
        return feed;
    }

    public GiftObj getGift() {
        return gift;
    }

    public void setGift(GiftObj gift) {
        this.gift = gift;
    }
}
