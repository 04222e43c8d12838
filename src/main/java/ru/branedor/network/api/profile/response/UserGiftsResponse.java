/*
 * Gift listing for a user, read from the count and gifts keys. It is exposed either through raw
 * getters or bundled into a domain Gifts model by transform.
 */
package ru.branedor.network.api.profile.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.branedor.domain.data.Gift;
import ru.branedor.domain.data.Gifts;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.data.GiftObj;
import ru.branedor.network.util.TransformUtil;

public class UserGiftsResponse extends BaseResponse {

    @SerializedName("count")
    private int giftsCount;
    private List<GiftObj> gifts = new ArrayList<>();

    public Gifts transform() {
        Gifts model = new Gifts();
        // The later setGifts call replaces this empty list, so the model ends up holding the
        // converted gifts.
        model.setGifts(new ArrayList<Gift>());
        model.setCount(giftsCount);
        model.setGifts(TransformUtil.transformCollection(gifts, (g) -> g.transform()));
        return model;
    }

    public List<Gift> getGifts() {
        return TransformUtil.transformCollection(gifts, (g) -> g.transform());
    }

    public int getGiftsCount() {
        return giftsCount;
    }
}
