/*
 * Parses a followers listing made of a followers_count total and a list of UserObj records that
 * getFollowers converts to domain User objects.
 */
package ru.branedor.network.api.profile.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.branedor.domain.data.User;
import ru.branedor.network.data.UserObj;
import ru.branedor.network.util.TransformUtil;

public class FollowersResponse {

    @SerializedName("followers_count")
    private int followersCount;
    private List<UserObj> followers = new ArrayList<>();

    public int getFollowersCount() {
        return followersCount;
    }

    /**
     * Converts the whole list again on every call. An absent followers key leaves the initial
     * empty list.
     */
    public List<User> getFollowers() {
        return TransformUtil.transformCollection(followers, u -> u.transform());
    }
}
