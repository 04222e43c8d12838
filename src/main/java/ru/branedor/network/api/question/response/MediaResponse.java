/*
 * Holds a media identifier read from the media_id key and an image string from the image key.
 */
package ru.branedor.network.api.question.response;

import com.google.gson.annotations.SerializedName;

import ru.branedor.network.api.base.response.BaseResponse;

public class MediaResponse extends BaseResponse {
    @SerializedName("media_id")
    private String mediaId;
    private String image;

    public String getMediaId() {
        return mediaId;
    }

    public String getImage() {
        return image;

    }
}
