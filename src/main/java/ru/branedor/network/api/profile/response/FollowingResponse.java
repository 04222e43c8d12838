/*
 * Parses a following listing made of a following_count total and a list of UserObj records that
 * getFollowing converts to domain User objects.
 */
package ru.branedor.network.api.profile.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.branedor.domain.data.User;
import ru.branedor.network.data.UserObj;
import ru.branedor.network.util.TransformUtil;

public class FollowingResponse {

    @SerializedName("following_count")
    private int followingCount;
    private List<UserObj> following = new ArrayList<>();

    public int getFollowingCount() {
        return followingCount;
    }

    /**
     * Converts the whole list again on every call. An absent following key leaves the initial
     * empty list.
     */
    public List<User> getFollowing() {
        return TransformUtil.transformCollection(following, u -> u.transform());
    }
}
