/*
 * Reply to a media upload such as postAvatar, carrying the media_id and an image string alongside
 * the BaseResponse fields.
 */
package ru.branedor.network.api.profile.response;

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
