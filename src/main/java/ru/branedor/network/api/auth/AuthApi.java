/*
 * Declares the login, sign-up and password endpoints as a Retrofit interface. Each call is a
 * form-encoded POST whose body is built from the caller's field map, and its parsed reply arrives
 * through an RxJava Observable. Login and sign-up return an AuthorizationResponse, and the
 * social-network calls return an AuthorizationSocialNetResponse. Logout, the availability checks
 * and password recovery return only a BaseResponse.
 */
package ru.branedor.network.api.auth;

import java.util.Map;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import ru.branedor.network.api.auth.response.AuthorizationResponse;
import ru.branedor.network.api.auth.response.AuthorizationSocialNetResponse;
import ru.branedor.network.api.base.response.BaseResponse;

import rx.Observable;

/**
 * Retrofit builds the implementation at runtime and sends each map entry as one form field, so the
 * caller must supply the field names the server expects.
 */
public interface AuthApi {
    @FormUrlEncoded
    @POST("/auth/login")
    Observable<AuthorizationResponse> login(@FieldMap Map<String, String> fields);

    /**
     * Both VK methods take the same form fields and return the same type, but they post to
     * different paths.
     */
    @FormUrlEncoded
    @POST("/vk/auth")
    Observable<AuthorizationSocialNetResponse> authVkOld(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("/social/vk/auth")
    Observable<AuthorizationSocialNetResponse> authVK(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("/social/fb/auth")
    Observable<AuthorizationSocialNetResponse> authFB(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("/social/twitter/auth")
    Observable<AuthorizationSocialNetResponse> authTW(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("/social/ok/auth")
    Observable<AuthorizationSocialNetResponse> authOK(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("/social/instagram/auth")
    Observable<AuthorizationSocialNetResponse> authInstagram(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("/auth/logout")
    Observable<BaseResponse> logout(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("/signup")
    Observable<AuthorizationResponse> signUp(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("/signup/check_username")
    Observable<BaseResponse> checkUsername(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("/signup/check_email")
    Observable<BaseResponse> checkEmail(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("/password/recovery")
    Observable<BaseResponse> recoverPassword(@FieldMap Map<String, String> fields);
}
