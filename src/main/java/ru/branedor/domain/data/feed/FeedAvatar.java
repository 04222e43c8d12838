package ru.branedor.domain.data.feed;

import java.io.Serializable;

/**
 * A Feed subtype carrying two image URLs, imageUrl and imageUrlBig, through plain getters and
 * setters. Nothing links the two values or checks either one.
 */
public class FeedAvatar extends Feed implements Serializable {

    private String imageUrl;

    private String imageUrlBig;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrlBig() {
        return imageUrlBig;
    }

    public void setImageUrlBig(String imageUrlBig) {
        this.imageUrlBig = imageUrlBig;
    }

}
