/*
 * Wire form of a gift as Gson reads it; image_small is the only renamed key, and all other keys
 * match the field names. transform copies every field into a new domain Gift.
 */
package ru.branedor.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ru.branedor.domain.data.Gift;

public class GiftObj implements Serializable {
    private String id;
    private int price;
    /**
     * price and time are primitives, so a missing key leaves them at 0.
     */
    private long time;
    private String message;

    /**
     * Null for an anonymous gift and for catalogue items.
     */
    private UserObj from;

    @SerializedName("image_small")
    private String imageSmall;

    private String image;

    public Gift transform() {
        Gift gift = new Gift();
        gift.setId(id);
        gift.setPrice(price);
        gift.setTime(time);
        gift.setMessage(message);
        // The null guard lets anonymous gifts and catalogue items convert; from stays null on the
        // result.
        gift.setFrom(from != null ? from.transform() : null);
        gift.setImageSmall(imageSmall);
        gift.setImage(image);
        return gift;
    }
}
