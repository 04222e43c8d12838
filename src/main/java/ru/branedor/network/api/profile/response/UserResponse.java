/*
 * Reply for profile lookups, carrying a full profile under the profile key plus the sms_live
 * users, inbox question and notification counts, and a balance. The profile is converted from
 * UserFullObj to a domain UserFull on each read, and the sms_live entries become domain Users the
 * same way.
 */
package ru.branedor.network.api.profile.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.branedor.domain.data.User;
import ru.branedor.domain.data.UserFull;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.data.UserFullObj;
import ru.branedor.network.data.UserObj;
import ru.branedor.network.util.TransformUtil;

public class UserResponse extends BaseResponse {

    @SerializedName("profile")
    private UserFullObj user;
    @SerializedName("sms_live")
    private List<UserObj> smsLive = new ArrayList<>();
    @SerializedName("inbox_questions")
    private int inboxQuestionsCount;
    @SerializedName("notifications")
    private int notificationCount;
    private int balance;

    /**
     * Calls transform without a null check, so a reply lacking the profile key throws
     * NullPointerException here.
     */
    public UserFull getUser() {
        return user.transform();
    }

    public int getInboxQuestionsCount() {
        return inboxQuestionsCount;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public int getBalance() {
        return balance;
    }

    /**
     * Converts the list on every call. An absent sms_live key leaves the initial empty list.
     */
    public List<User> getSmsLive() {
        return TransformUtil.transformCollection(smsLive, (u) -> u.transform());
    }


}
