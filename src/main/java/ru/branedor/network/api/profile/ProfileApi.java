/*
 * Retrofit interface declaring the profile and user endpoints. Each method maps to a POST path and
 * returns an RxJava Observable that emits the Gson-parsed reply once subscribed. Apart from the
 * two multipart uploads, every call is form-urlencoded and passes its request parameters as a
 * string map through FieldMap, so callers choose the field names and values. postAvatar and
 * setMyCover instead send a file part plus extra string parts taken from a PartMap. Replies are
 * either a bare BaseResponse or a typed class from the response package.
 */
package ru.branedor.network.api.profile;

import java.util.HashMap;
import java.util.Map;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.mime.TypedFile;

import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.api.profile.response.AnswersResponse;
import ru.branedor.network.api.profile.response.FollowersResponse;
import ru.branedor.network.api.profile.response.FollowingResponse;
import ru.branedor.network.api.profile.response.InterestResponse;
import ru.branedor.network.api.profile.response.MediaResponse;
import ru.branedor.network.api.profile.response.SocialNetworkFriendsResponse;
import ru.branedor.network.api.profile.response.UserGiftsResponse;
import ru.branedor.network.api.profile.response.UserResponse;

import rx.Observable;

public interface ProfileApi {

    /**
     * Multipart upload in which the file goes in the part named photo and each flags entry becomes
     * its own string part. The MediaResponse reply carries the stored media id and image.
     */
    @POST("/avatar/upload")
    @Multipart
    Observable<MediaResponse> postAvatar(@Part("photo") TypedFile photo,
                                         @PartMap HashMap<String, String> flags);

    @FormUrlEncoded
    @POST("/profile/set_status")
    Observable<BaseResponse> setStatus(@FieldMap Map<String, String> user_data);

    @FormUrlEncoded
    @POST("/profile/delete_status")
    Observable<BaseResponse> deleteStatus(@FieldMap Map<String, String> user_data);

    @FormUrlEncoded
    @POST("/profile/interest/add")
    Observable<InterestResponse> setInterest(@FieldMap Map<String, String> user_data);

    @FormUrlEncoded
    @POST("/profile/interest/remove")
    Observable<BaseResponse> deleteInterest(@FieldMap Map<String, String> user_data);

    /**
     * updateProfile and changeProfile share the /profile/change path and signature, so both send
     * the same request for the same map.
     */
    @FormUrlEncoded
    @POST("/profile/change")
    Observable<BaseResponse> updateProfile(@FieldMap Map<String, String> user_data);

    @FormUrlEncoded
    @POST("/profile/change")
    Observable<BaseResponse> changeProfile(@FieldMap Map<String, String> user_data);

    @FormUrlEncoded
    @POST("/user/flag")
    Observable<BaseResponse> complainUser(@FieldMap Map<String, String> user_data);

    @FormUrlEncoded
    @POST("/user/follow")
    Observable<BaseResponse> follow(@FieldMap Map<String, String> user_data);

    @FormUrlEncoded
    @POST("/user/unfollow")
    Observable<BaseResponse> unfollow(@FieldMap Map<String, String> user_data);

    @FormUrlEncoded
    @POST("/profile/social_net/put")
    Observable<BaseResponse> addSocialNet(@FieldMap Map<String, String> user_data);

    /**
     * Parses into the same UserResponse as getMyProfile; the two differ only in path and in the
     * fields the caller supplies.
     */
    @FormUrlEncoded
    @POST("/user/info")
    Observable<UserResponse> getUserInfo(@FieldMap Map<String, String> user_data);

    @FormUrlEncoded
    @POST("/my_responses")
    Observable<AnswersResponse> getMyAnswers(@FieldMap Map<String, String> user_data);

    @FormUrlEncoded
    @POST("/user/followers")
    Observable<FollowersResponse> getFollowers(@FieldMap Map<String, String> user_data);

    @FormUrlEncoded
    @POST("/user/following")
    Observable<FollowingResponse> getFollowing(@FieldMap Map<String, String> user_data);

    @FormUrlEncoded
    @POST("/me")
    Observable<UserResponse> getMyProfile(@FieldMap Map<String, String> user_data);

    @FormUrlEncoded
    @POST("/profile/social_net/friends")
    Observable<SocialNetworkFriendsResponse> getMySocialNetFriends(@FieldMap Map<String, String> user_data);

    @FormUrlEncoded
    @POST("/user/gifts")
    Observable<UserGiftsResponse> getUserGifts(@FieldMap Map<String, String> user_data);

    @FormUrlEncoded
    @POST("/profile/social_net/delete")
    Observable<BaseResponse> deleteSocialNet(@FieldMap Map<String, String> user_data);

    /**
     * Unlike postAvatar, this request names the image part media and parses the reply only as a
     * BaseResponse.
     */
    @POST("/profile/set_cover")
    @Multipart
    Observable<BaseResponse> setMyCover(@Part("media") TypedFile imageFile,
                                        @PartMap HashMap<String, String> user_data);

    @FormUrlEncoded
    @POST("/profile/social_net/set_visible")
    Observable<BaseResponse> setSocialNetVisibility(@FieldMap Map<String, String> user_data);

}
