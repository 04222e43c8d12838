/*
 * Declares the payment endpoints as Retrofit calls: each method sends its map entries as
 * form-encoded POST fields and returns an RxJava Observable of the parsed reply. getSmsLive and
 * getMethodsBecomePopular post to the same /sms_live path and differ only in the type the reply is
 * parsed into.
 */
package ru.branedor.network.api.pay;

import java.util.HashMap;
import java.util.Map;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import ru.branedor.network.api.pay.response.BalanceResponse;
import ru.branedor.network.api.pay.response.GiftsResponse;
import ru.branedor.network.api.pay.response.MethodsBecomePopularResponse;
import ru.branedor.network.api.pay.response.PurchaseResponse;
import ru.branedor.network.api.pay.response.SmsLiveResponse;

import rx.Observable;

public interface PayApi {

    @FormUrlEncoded
    @POST("/gifts")
    Observable<GiftsResponse> getAvailableGifts(@FieldMap Map<String, String> queryObj);

    @FormUrlEncoded
    @POST("/sms_live")
    Observable<SmsLiveResponse> getSmsLive(@FieldMap Map<String, String> queryObj);

    @FormUrlEncoded
    @POST("/sms_live")
    Observable<MethodsBecomePopularResponse> getMethodsBecomePopular(@FieldMap Map<String, String> queryObj);

    /**
     * Takes a HashMap rather than a Map, so whatever the caller builds must be of that type.
     */
    @FormUrlEncoded
    @POST("/sms_live/place")
    Observable<BalanceResponse> placeSmsLive(@FieldMap HashMap<String, String> queryObj);

    @FormUrlEncoded
    @POST("/android/in_app_purchase")
    Observable<PurchaseResponse> postInAppPurchase(@FieldMap Map<String, String> queryObj);

    @FormUrlEncoded
    @POST("/gifts/send")
    Observable<BalanceResponse> sendGift(@FieldMap Map<String, String> queryObj);
}
