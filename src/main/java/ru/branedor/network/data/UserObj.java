/*
 * Models a user as received from the network and converts it into the domain User. transform
 * creates the User and delegates to fillData. fillData is protected so subclasses can fill their
 * richer domain type with the same shared fields before adding their own.
 */
package ru.branedor.network.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import ru.branedor.domain.data.User;
import ru.branedor.network.data.collectionholder.Answers;
import ru.branedor.network.util.TransformUtil;

public class UserObj implements Serializable {
    private String username;
    private String fullname;
    private String photo;

    private int age;
    private CityObj city;

    @SerializedName("is_following")
    private boolean following;

    @SerializedName("photo_big")
    private String photoBig;

    @SerializedName("photo_main")
    private String photoMain;

    /**
     * Answer holder read from the responses key; it supplies the answer count and list.
     */
    @SerializedName("responses")
    private Answers answers;

    private String gender;

    public User transform() {
        User user = new User();

        fillData(user);

        return user;
    }

    protected void fillData(User user) {
        // Answer count and city are set only when their holders are present, leaving the User's
        // own values otherwise.
        if (answers != null) {
            user.setAnswersCount(answers.getCount());
        }

        if (city != null) {
            user.setCity(city.transform());
        }

        user.setFollowing(following);
        user.setFullname(fullname);

        // The big photo falls back to the regular photo when photo_big is null or empty; for
        // example photoBig "" with photo "a.jpg" gives "a.jpg".
        if (!TextUtils.isEmpty(photoBig)) {
            user.setPhotoBig(photoBig);
        } else {
            user.setPhotoBig(photo);
        }

        // The gender string is converted to the domain sex value through TransformUtil.
        user.setSex(TransformUtil.getSex(gender));
        user.setUsername(username);
        user.setAge(age);
    }

    public String getPhotoBig() {
        return photoBig;
    }

    /**
     * Unlike fillData, this and getAnswers dereference answers directly, so the responses key must
     * have been present.
     */
    public int getAnswersCount() {
        return answers.getCount();
    }

    public List<QuestionObj> getAnswers() {
        return answers.getAnswers();
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
