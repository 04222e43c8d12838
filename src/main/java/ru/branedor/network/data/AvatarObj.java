/*
 * Carries an avatar's two image URLs, a normal one and a big one, mapped from the image_url and
 * image_big_url JSON keys, with plain getters and setters.
 */
package ru.branedor.network.data;

import com.google.gson.annotations.SerializedName;

public class AvatarObj {

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("image_big_url")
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
