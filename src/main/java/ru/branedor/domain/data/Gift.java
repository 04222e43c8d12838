/*
 * Mutable serializable gift record: id, price, time, optional sender, message and two image
 * addresses, all set field by field without checks.
 */
package ru.branedor.domain.data;

import java.io.Serializable;

/**
 * A gift: an item of the catalogue or one that a user received. Built by GiftObj.transform().
 */
public class Gift implements Serializable {
    private String id;
    private int price;

    /**
     * Unix time in seconds.
     */
    private long time;

    /**
     * Null when the gift was sent anonymously.
     */
    private User from;
    private String message;
    /**
     * imageSmall and image are separate values, and neither getter falls back to the other when
     * one is missing.
     */
    private String imageSmall;
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * Held as a long, unlike Question's int time.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public User getFrom() {
        return from;
    }

    public void setFrom(User from) {
        this.from = from;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImageSmall() {
        return imageSmall;
    }

    public void setImageSmall(String imageSmall) {
        this.imageSmall = imageSmall;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
