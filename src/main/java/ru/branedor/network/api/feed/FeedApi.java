/*
 * Retrofit interface for the two paged event lists. Both are form-encoded POSTs whose fields come
 * from a prebuilt map, so QueryBuilder's session and signature travel in the body. Each call
 * returns an Observable of the parsed response.
 */
package ru.branedor.network.api.feed;

import java.util.Map;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import ru.branedor.network.api.feed.response.FeedResponse;
import ru.branedor.network.api.feed.response.NotificationsResponse;
import rx.Observable;

public interface FeedApi {

    @FormUrlEncoded
    @POST("/feed")
    Observable<FeedResponse> getFeeds(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/notifications")
    Observable<NotificationsResponse> getNotifications(@FieldMap Map<String, String> params);
}
