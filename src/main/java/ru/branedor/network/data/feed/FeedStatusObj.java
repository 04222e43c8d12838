/*
 * Maps a status feed entry to a domain FeedStatus. Shared fields are filled through fillData, and
 * only the text of the nested StatusObj is kept as the status.
 */
package ru.branedor.network.data.feed;

import java.io.Serializable;

import ru.branedor.domain.data.feed.Feed;
import ru.branedor.domain.data.feed.FeedStatus;
import ru.branedor.network.data.StatusObj;

public class FeedStatusObj extends FeedObj implements Serializable {
    public static final String TYPE = "status";
    private StatusObj status;

    @Override
    public Feed transform() {
        FeedStatus feed = new FeedStatus();
        fillData(feed);
        feed.setStatus(status.getText());
        return feed;
    }
}
