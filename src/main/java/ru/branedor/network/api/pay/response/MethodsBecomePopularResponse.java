/*
 * Response payload with an integer price and three MethodResponse text blocks. The last two come
 * from the snake_case JSON keys from_balance and sms_about through SerializedName.
 */
package ru.branedor.network.api.pay.response;

import com.google.gson.annotations.SerializedName;

import ru.branedor.network.api.base.response.BaseResponse;

public class MethodsBecomePopularResponse extends BaseResponse {

    private int price;
    private MethodResponse about;
    @SerializedName("from_balance")
    private MethodResponse fromBalance;
    @SerializedName("sms_about")
    private MethodResponse smsAbout;

    public int getPrice() {
        return price;
    }

    /**
     * Nested blocks are returned as parsed, so a block missing from the JSON is null here.
     */
    public MethodResponse getAbout() {
        return about;
    }

    public MethodResponse getFromBalance() {
        return fromBalance;
    }

    public MethodResponse getSmsAbout() {
        return smsAbout;
    }

}
