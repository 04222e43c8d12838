/*
 * Retrofit declaration of the account settings, push registration, user count and site settings
 * endpoints. Every call is a form-encoded POST whose fields come wholly from the given map, so
 * field names, session data and any signature must be put in by the caller. Results arrive as
 * RxJava Observables, mostly the shared BaseResponse.
 */
package ru.branedor.network.api.settings;

import java.util.Map;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.api.settings.response.SettingsResponse;
import ru.branedor.network.api.settings.response.SiteSettingsResponse;

import rx.Observable;

public interface SettingsApi {

    @FormUrlEncoded
    @POST("/settings/get")
    Observable<SettingsResponse> getSettings(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/settings/set")
    Observable<BaseResponse> setSettings(@FieldMap Map<String, String> params);

    /**
     * Register and unregister take the same kind of map and differ only in path.
     */
    @FormUrlEncoded
    @POST("/android/gcm_register")
    Observable<BaseResponse> postGCMRegisterId(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/android/gcm_unregister")
    Observable<BaseResponse> deleteGCMRegisterId(@FieldMap Map<String, String> params);

    /**
     * The body is read as a bare integer, not as a BaseResponse subclass.
     */
    @FormUrlEncoded
    @POST("/users/count")
    Observable<Integer> getUsersCount(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/site/settings")
    Observable<SiteSettingsResponse> getSiteSettings(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/settings/update_counters")
    Observable<BaseResponse> updateCounters(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/settings/change_email")
    Observable<BaseResponse> changeEmail(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/settings/change_password")
    Observable<BaseResponse> changePassword(@FieldMap Map<String, String> params);
}
