/*
 * Gson fills the three fields, mapping image_big to imageBig. transform copies them unchanged,
 * nulls included, into a new domain Media, with no fallback between the two image sizes.
 */
package ru.branedor.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ru.branedor.domain.data.Media;

/**
 * A photo attached to an answer: image is the small version, image_big the full-size one.
 */
public class MediaObj implements Serializable {
    private String id;
    private String image;

    @SerializedName("image_big")
    private String imageBig;

    public Media transform() {
        Media media = new Media();
        media.setId(id);
        media.setImage(image);
        media.setImageBig(imageBig);
        return media;
    }
}
