/*
 * Response payload with a gift list, a responses_count value and a balance. Gifts arrive as
 * network GiftObj records and are turned into domain Gift objects each time they are read.
 */
package ru.branedor.network.api.pay.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.branedor.domain.data.Gift;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.data.GiftObj;
import ru.branedor.network.util.TransformUtil;

public class GiftsResponse extends BaseResponse {

    @SerializedName("responses_count")
    private int responsesCount;
    private List<GiftObj> gifts = new ArrayList<>();
    private int balance;

    public List<Gift> getGifts() {
        // Builds the result by calling transform on every GiftObj. When the JSON omits gifts, the
        // initial empty list remains and the result is empty.
        return TransformUtil.transformCollection(gifts, (l) -> l.transform());
    }

    public int getResponsesCount() {
        return responsesCount;
    }

    public int getBalance() {
        return balance;
    }

}
