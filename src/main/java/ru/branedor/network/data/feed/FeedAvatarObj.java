/*
 * Converts an avatar-type feed entry from the network layer into a domain FeedAvatar. The
 * inherited fillData copies the shared feed fields, and then both avatar image URLs are copied
 * across.
 */
package ru.branedor.network.data.feed;

import java.io.Serializable;

import ru.branedor.domain.data.feed.Feed;
import ru.branedor.domain.data.feed.FeedAvatar;
import ru.branedor.network.data.AvatarObj;

public class FeedAvatarObj extends FeedObj implements Serializable {
    public static final String TYPE = "avatar";
    private AvatarObj avatar;

    @Override
    public Feed transform() {
        FeedAvatar feed = new FeedAvatar();
        fillData(feed);
        feed.setImageUrl(avatar.getImageUrl());
        feed.setImageUrlBig(avatar.getImageUrlBig());
        return feed;
    }

    public AvatarObj getAvatar() {
        return avatar;
    }
}
