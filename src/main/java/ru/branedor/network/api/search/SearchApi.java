/*
 * Declares Retrofit endpoints for user, follower, following, filtered-user, city and interest
 * searches. Each one sends a form-encoded POST and returns an RxJava Observable of the parsed
 * response, with every field taken from the caller's map.
 */
package ru.branedor.network.api.search;

import java.util.HashMap;
import java.util.Map;

import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import ru.branedor.network.api.search.response.FilterUsersResponse;
import ru.branedor.network.api.search.response.SearchCitiesResponse;
import ru.branedor.network.api.search.response.SearchInterestsResponse;
import ru.branedor.network.api.search.response.SearchUsersResponse;

import rx.Observable;

public interface SearchApi {

    @FormUrlEncoded
    @POST("/search")
    Observable<SearchUsersResponse> searchUsers(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("/search/followers")
    Observable<SearchUsersResponse> searchFollowers(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("/search/following")
    Observable<SearchUsersResponse> searchFollowing(@FieldMap Map<String, String> fields);

    /**
     * Each element of the interests varargs is sent as its own repeated interests form field, next
     * to the map fields.
     */
    @FormUrlEncoded
    @POST("/users/find")
    Observable<FilterUsersResponse> searchUsersByFilter(@FieldMap Map<String, String> fields,
                                                        @Field("interests") Object... interests);

    /**
     * These two methods take a HashMap rather than a Map, so callers must pass that concrete type.
     */
    @FormUrlEncoded
    @POST("/cities")
    Observable<SearchCitiesResponse> searchCities(@FieldMap HashMap<String ,String> fields);

    @FormUrlEncoded
    @POST("/interests")
    Observable<SearchInterestsResponse> searchInterests(@FieldMap HashMap<String, String> fields);
}
