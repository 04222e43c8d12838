/*
 * Carries one page of feed items and the next offset; getFeeds maps the stored FeedObj entries to
 * domain Feed objects through TransformUtil on every call.
 */
package ru.branedor.network.api.feed.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.branedor.domain.data.feed.Feed;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.data.feed.FeedObj;
import ru.branedor.network.util.TransformUtil;

public class FeedResponse extends BaseResponse {

    @SerializedName("new_offset")
    private long newOffset;
    private List<FeedObj> feeds;

    public FeedResponse() {
        // Gson uses this no-argument constructor, so feeds stays an empty list when the JSON has
        // no feeds key.
        feeds = new ArrayList<>();
    }

    public ArrayList<Feed> getFeeds() {
        return TransformUtil.transformCollection(feeds, FeedObj::transform);
    }

    public void addFeed(FeedObj obj) {
        feeds.add(obj);
    }

    public long getNewOffset() {
        return newOffset;
    }

    public void setNewOffset(long newOffset) {
        this.newOffset = newOffset;
    }
}
