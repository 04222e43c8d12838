/*
 * Response payload with a balance and the sms_live list of users. getPopularUsers converts that
 * list from network UserObj records to domain User objects.
 */
package ru.branedor.network.api.pay.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.branedor.domain.data.User;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.data.UserObj;
import ru.branedor.network.util.TransformUtil;

public class SmsLiveResponse extends BaseResponse {

    private int balance;
    @SerializedName("sms_live")
    private List<UserObj> smsLive = new ArrayList<>();

    public int getBalance() {
        return balance;
    }

    /**
     * Runs transform over every sms_live entry on each call instead of caching the converted list.
     */
    public ArrayList<User> getPopularUsers() {
        return TransformUtil.transformCollection(smsLive, (u) -> u.transform());
    }
}
