/*
 * Serializable bundle of city, photo and full name. All three are set once by the constructor, and
 * the class has no setters, so its values never change after creation.
 */
package ru.branedor.domain.data.register;

import java.io.Serializable;

/**
 * Profile extras a social network gave at sign-up (any of them may be null), carried on to the
 * screens after registration.
 */
public class ExtraRegisterData implements Serializable {
    private String city;
    private String photo;
    private String fullName;

    public ExtraRegisterData(String city, String photo, String fullName) {
        this.city = city;
        this.photo = photo;
        this.fullName = fullName;
    }
}
