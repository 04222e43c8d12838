/*
 * Serializable holder of a photo's id and two image addresses, each written by a setter without
 * checks.
 */
package ru.branedor.domain.data;

import java.io.Serializable;

/**
 * A photo attached to an answer: its id, the small image and the full-size one. Built by
 * MediaObj.transform().
 */
public class Media implements Serializable {
    private String id;
    private String image;
    private String imageBig;

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Returns the full-size address as it was set, or null if it was never set.
     */
    public String getImageBig() {
        return imageBig;
    }

    public void setImageBig(String imageBig) {
        this.imageBig = imageBig;
    }
}
