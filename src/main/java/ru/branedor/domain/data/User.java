/*
 * Plain serializable user record with getters and setters. Its only logic is display-name
 * formatting. getAuthorName falls back on the instance getFormattedUsername, which passes to the
 * static helper, so every caller gets the same '@' prefix rule.
 */
package ru.branedor.domain.data;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A user as shown in lists, questions, gifts and feeds. Filled by UserObj.fillData; UserFull adds
 * the profile fields.
 */
public class User implements Serializable {
    private String username;
    private String fullname;
    private String photoBig;
    private Sex sex;
    /**
     * Primitive int, so it is 0 when never set; UserFull.hasAge treats 0 as no age given.
     */
    private int age;
    private City city;
    private boolean following;
    private int answersCount;

    /**
     * The handle as shown on screen, for example "@name".
     */
    public static String getFormattedUsername(String username) {
        // Plain concatenation with no check for null or an existing '@': a null username gives
        // "@null", and "bob" gives "@bob".
        return "@" + username;
    }

    public String getFormattedUsername() {
        return getFormattedUsername(username);
    }

    /**
     * The full name when there is one, otherwise the formatted username.
     */
    public String getAuthorName() {
        // TextUtils.isEmpty treats both null and "" as missing. With fullname "" and username
        // "ann" the result is "@ann"; with fullname "Ann Lee" it is "Ann Lee".
        return !TextUtils.isEmpty(fullname) ? fullname : getFormattedUsername();
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getPhotoBig() {
        return photoBig;
    }

    public void setPhotoBig(String photoBig) {
        this.photoBig = photoBig;
    }

    public Sex getSex() {
        return sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public int getAnswersCount() {
        return answersCount;
    }

    public void setAnswersCount(int answersCount) {
        this.answersCount = answersCount;
    }
}
