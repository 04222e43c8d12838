/*
 * Wraps the profile endpoints of the remote API in RxJava observables behind one shared client
 * instance. Each public method builds a session-bound QueryBuilder, adds its parameters, and hands
 * the built query to the ProfileApi proxy. Calls that change the profile chain side effects onto
 * the result: a refresh request to UserStorage, analytics events through AnalyticsTracker, or, for
 * the own-profile fetch, writes into UserStorage and BalanceStorage. getMyProfile can also answer
 * from UserStorage without any network call.
 */
package ru.branedor.network.api.profile;

import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit.mime.TypedFile;

import ru.branedor.R;
import ru.branedor.domain.AnalyticsTracker;
import ru.branedor.domain.data.ComplainReason;
import ru.branedor.domain.data.Interest;
import ru.branedor.domain.data.Sex;
import ru.branedor.domain.data.SocialNetworkType;
import ru.branedor.domain.data.UserFull;
import ru.branedor.domain.storage.BalanceStorage;
import ru.branedor.domain.storage.UserStorage;
import ru.branedor.network.api.base.BaseRestClient;
import ru.branedor.network.api.base.QueryType;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.api.profile.response.AnswersResponse;
import ru.branedor.network.api.profile.response.FollowersResponse;
import ru.branedor.network.api.profile.response.FollowingResponse;
import ru.branedor.network.api.profile.response.InterestResponse;
import ru.branedor.network.api.profile.response.MediaResponse;
import ru.branedor.network.api.profile.response.SocialNetworkFriendsResponse;
import ru.branedor.network.api.profile.response.UserGiftsResponse;
import ru.branedor.network.api.profile.response.UserResponse;
import ru.branedor.network.util.TransformUtil;

import rx.Observable;

public class ProfileRestClient extends BaseRestClient {
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach the client.
     */
    private static ProfileRestClient ourInstance = new ProfileRestClient();
    /**
     * Stays null until setupRestClient runs, so every request method depends on that setup having
     * happened first.
     */
    ProfileApi restApi;

    public static ProfileRestClient getInstance() {
        return ourInstance;
    }

    private ProfileRestClient() {

    }

    @Override
    protected void setupRestClient() {
        // Creates the Retrofit-style proxy for ProfileApi; all endpoint calls below go through
        // this field.
        restApi = createApi(ProfileApi.class);
    }

    /**
     * Setting media as user avatar
     *
     * @param file media to upload
     * @return uploaded media
     */
    public Observable<MediaResponse> postAvatar(File file) {
        QueryBuilder qp = new QueryBuilder()
                .useSession(true);
        // The file is sent with the wildcard image type, unlike the cover upload, which declares
        // image/jpg.
        TypedFile tf = new TypedFile("image/*", file);
        return restApi.postAvatar(tf, qp.build());
    }

    /**
     * Follow/unfollow user
     *
     * @param username username of user to follow/unfollow
     * @param follow   true to follow, false to unfollow
     */
    public Observable<BaseResponse> postFollowing(String username, boolean follow) {
        QueryBuilder qp = new QueryBuilder()
                .useSession(true)
                .put("username", username);
        // Both branches attach the same non-forced storage refresh, which runs once per response
        // value the API observable emits. Nothing runs unless the caller subscribes.
        return follow
                ? restApi.follow(qp.build())
                .doOnNext(value -> UserStorage.getInstance().refreshIfNeeded(false))
                : restApi.unfollow(qp.build())
                .doOnNext(value -> UserStorage.getInstance().refreshIfNeeded(false));
    }

    /**
     * Complain user
     *
     * @param username username of user to complain about
     * @param reason   reason of the complaint
     */
    public Observable<BaseResponse> complainUser(String username, ComplainReason reason) {
        // The username goes through put while the reason goes through putNoSig, so the builder
        // treats the two keys differently.
        QueryBuilder qp = new QueryBuilder()
                .useSession(true)
                .put("username", username)
                .putNoSig("reason", reason.toString());
        return restApi.complainUser(qp.build());
    }

    /**
     * Get my profile info
     *
     * @return object which contains your user info
     */
    public Observable<UserFull> getMyProfile(QueryType queryType) {
        // Stays null for any QueryType other than the three handled here, or when queryType is
        // null, so callers must pass one of them.
        Observable<UserFull> userFullObservable = null;
        final UserStorage userStorage = UserStorage.getInstance();

        if (queryType == QueryType.ONLY_NETWORK) {
            QueryBuilder qp = new QueryBuilder()
                    .useSession(true);
            qp.putNoSig("v", "1.2");
            qp.putNoSig("no_responses", "true");
            // onGetUserSuccess writes the whole response into the storages before map reduces it
            // to the user, so by the time a subscriber sees the user the cached user and counters
            // are already updated.
            userFullObservable = restApi.getMyProfile(qp.build())
                    .doOnNext(userResponse -> {
                        onGetUserSuccess(userResponse);
                    })
                    .map(userResponse -> userResponse.getUser());
        } else if (queryType == QueryType.ONLY_CACHE) {
            // Observable.just captures the stored user at the moment this method is called, not
            // when the observable is subscribed.
            userFullObservable = Observable.just(userStorage.getUser());
        } else if (queryType == QueryType.HYBRID) {
            // Recurses one level: a fresh cache gives the ONLY_CACHE branch and a stale one the
            // ONLY_NETWORK branch, so HYBRID never reaches itself again.
            userFullObservable = userStorage.isFresh()
                    ? getMyProfile(QueryType.ONLY_CACHE)
                    : getMyProfile(QueryType.ONLY_NETWORK);
        }
        return userFullObservable;
    }

    /**
     * Copies the user plus the balance, notification and inbox question counts from one response
     * into the two storages. It is package-private and final and runs only from the network branch
     * of getMyProfile.
     */
    final void onGetUserSuccess(UserResponse userResponse) {
        UserStorage.getInstance().setUser(userResponse.getUser());
        BalanceStorage.getInstance().setBalance(userResponse.getBalance());
        BalanceStorage.getInstance().setNewNotifications(userResponse.getNotificationCount());
        BalanceStorage.getInstance().setNewQuestions(userResponse.getInboxQuestionsCount());
    }


    /**
     * Update user info
     *
     */
    public Observable<BaseResponse> updateProfile(String fullname, int cityId, final String birthdayDateStr, Sex sex) {
        // Sends the sex under the key "sex", whereas changeProfile sends the same TransformUtil
        // value under "gender".
        QueryBuilder qp = new QueryBuilder()
                .useSession(true)
                .putNoSig("fullname", fullname)
                .putNoSig("birthday", birthdayDateStr)
                .putNoSig("city_id", cityId)
                .putNoSig("sex", TransformUtil.getSexString(sex));
        // This is the only refresh in the client that passes true; every other mutation passes
        // false.
        return restApi.updateProfile(qp.build())
                .doOnNext(value -> UserStorage.getInstance().refreshIfNeeded(true));
    }

    /**
     * Get following
     *
     * @param username username of user to get following from
     * @param offset
     */
    public Observable<FollowingResponse> getFollowing(String username, long offset) {
        QueryBuilder qp = new QueryBuilder()
                .useSession(true)
                .put("username", username)
                .put("offset", String.valueOf(offset));
        return restApi.getFollowing(qp.build());
    }

    /**
     * Get followers
     *
     * @param username username of user to get followers from
     * @param offset
     */
    public Observable<FollowersResponse> getFollowers(String username, long offset) {
        QueryBuilder qp = new QueryBuilder()
                .useSession(true)
                .put("username", username)
                .put("offset", String.valueOf(offset));
        return restApi.getFollowers(qp.build());
    }

    /**
     * Get user info
     *
     * @param username username of user to get info from
     * @return object which contains username info
     */
    public Observable<UserResponse> getUserInfo(String username) {
        QueryBuilder qp = new QueryBuilder()
                .useSession(true)
                .put("username", username);
        // Passes a boolean here, where getMyProfile passes the string "true" for the same key.
        qp.putNoSig("no_responses", true);
        qp.putNoSig("v", "1.2");
        return restApi.getUserInfo(qp.build());
    }

    /**
     * Get user gifts
     *
     * @param username username of user to get gifts from
     * @param offset
     */
    public Observable<UserGiftsResponse> getUserGifts(String username, long offset) {
        QueryBuilder qp = new QueryBuilder()
                .useSession(true)
                .put("username", username)
                .put("offset", String.valueOf(offset));
        return restApi.getUserGifts(qp.build());
    }


    /**
     * My answers
     *
     * @param offset -- offset in list of questions
     */
    public Observable<AnswersResponse> getMyAnswers(long offset) {
        QueryBuilder qp = new QueryBuilder()
                .useSession(true)
                .put("offset", String.valueOf(offset))
                .putNoSig("support_media", "true");
        return restApi.getMyAnswers(qp.build());
    }

    /**
     * Set user status
     *
     * @param status status text; an empty status deletes the current one
     */
    public Observable<BaseResponse> setStatus(String status) {
        // Unlike the other requests, this one also enables the version option.
        QueryBuilder qp = new QueryBuilder();
        qp.useVersion(true)
                .useSession(true);
        Observable<BaseResponse> baseResponseObservable;
        // TextUtils.isEmpty is true for both null and "", so either value selects the delete
        // endpoint, and no status parameter is added.
        if (TextUtils.isEmpty(status)) {
            baseResponseObservable = restApi.deleteStatus(qp.build());
        } else {
            qp.put("status", status);
            baseResponseObservable = restApi.setStatus(qp.build());
        }
        // The refresh and the analytics event run in that order for each emitted response, and
        // only after a successful reply.
        return baseResponseObservable
                .doOnNext(value -> UserStorage.getInstance().refreshIfNeeded(false))
                .doOnNext(value -> trackSetStatus(status));
    }

    private void trackSetStatus(String status) {
        // The label records whether the status was removed. For example, a null or "" status sends
        // "true" and "hello" sends "false".
        String remove = String.valueOf(TextUtils.isEmpty(status));
        AnalyticsTracker.getInstance().sendEventWithLabel(R.string.account_category_ga, R.string.change_status_action_ga, remove);
    }

    /**
     * Adds new interest to user profile
     *
     * @param interest interest of user
     * @return added interest
     */
    public Observable<Interest> setInterest(String interest) {
        QueryBuilder qp = new QueryBuilder()
                .useSession(true)
                .put("interest", interest);
        // map runs before the two doOnNext steps, so the refresh and tracking fire once for each
        // Interest that is extracted, not on the raw response.
        return restApi.setInterest(qp.build())
                .map(interestResponse -> interestResponse.getInterest())
                .doOnNext(value -> UserStorage.getInstance().refreshIfNeeded(false))
                .doOnNext(value -> trackAddInterest(interest));
    }

    private void trackAddInterest(String interest) {
        AnalyticsTracker.getInstance().sendEventWithLabel(R.string.account_category_ga, R.string.add_interest_action_ga, interest);
    }

    /**
     * Deletes interest from user profile
     *
     * @param interest interests to remove from profile
     */
    public Observable<BaseResponse> deleteInterest(String interest) {
        QueryBuilder qp = new QueryBuilder()
                .useSession(true)
                .put("interest", interest);
        return restApi.deleteInterest(qp.build())
                .doOnNext(value -> UserStorage.getInstance().refreshIfNeeded(false))
                .doOnNext(value -> trackDeleteInterest(interest));
    }

    private void trackDeleteInterest(String interest) {
        AnalyticsTracker.getInstance().sendEventWithLabel(R.string.account_category_ga, R.string.delete_interest_action_ga, interest);
    }

    /**
     * Deletes social net of user
     *
     * @param socialNet social network to remove
     */
    public Observable<BaseResponse> deleteSocialNet(final SocialNetworkType socialNet) {
        QueryBuilder qp = new QueryBuilder()
                .useSession(true)
                .put("social_network", socialNet.toString());
        // The network is sent by its enum toString here and in addSocialNet, but through
        // TransformUtil.getSocialNetworkName in getMySocialNetFriends and setSocialNetVisibility.
        return restApi.deleteSocialNet(qp.build())
                .doOnNext(value -> UserStorage.getInstance().refreshIfNeeded(false))
                .doOnNext(value -> trackChangeSocialNet(socialNet, "unbind"));
    }

    /**
     * Adds social network to user profile
     *
     * @param socialNet            socialNet
     * @param token                tokenAccess
     * @param secret               secretAccess
     * @param verificationPasscode verifier code
     */
    public Observable<BaseResponse> addSocialNet(final SocialNetworkType socialNet, String token, String secret, String verificationPasscode) {
        QueryBuilder queryBuilder = new QueryBuilder()
                .useSession(true)
                .put("social_network", socialNet.toString());
        // Each credential is added only when it is non-null and non-empty, so a network that uses
        // only a code, or only a token pair, sends only those keys.
        if (!TextUtils.isEmpty(token)) {
            queryBuilder.putNoSig("access_token", token);
        }
        if (!TextUtils.isEmpty(secret)) {
            queryBuilder.putNoSig("access_token_secret", secret);
        }
        if(!TextUtils.isEmpty(verificationPasscode)){
            queryBuilder.putNoSig("code", verificationPasscode);
        }
        return restApi.addSocialNet(queryBuilder.build())
                .doOnNext(value -> UserStorage.getInstance().refreshIfNeeded(false))
                .doOnNext(value -> trackChangeSocialNet(socialNet, "bind"));
    }

    /**
     * Get social network friends using another social network
     *
     * @param socialNet network, using which we find new friends
     * @param offset
     */
    public Observable<SocialNetworkFriendsResponse> getMySocialNetFriends(SocialNetworkType socialNet, int offset) {
        // Here the offset goes through putNoSig, while the follower, following, gift and answer
        // lists pass theirs through put.
        QueryBuilder qp = new QueryBuilder()
                .useSession(true)
                .put("social_network", TransformUtil.getSocialNetworkName(socialNet))
                .putNoSig("offset", String.valueOf(offset));
        return restApi.getMySocialNetFriends(qp.build());
    }

    /**
     * Uploads my cover
     *
     * @param file media to upload
     */
    public Observable<BaseResponse> setMyCover(File file) {
        QueryBuilder qp = new QueryBuilder()
                .useSession(true);
        TypedFile tf = new TypedFile("image/jpg", file);
        // Refreshes the stored user after the upload but, unlike the social network and interest
        // calls, sends no analytics event.
        return restApi.setMyCover(tf, qp.build())
                .doOnNext(value -> UserStorage.getInstance().refreshIfNeeded(false));
    }

    /**
     * Change user's profile
     *
     * @param birthday
     * @param sex
     * @param hideAge
     */
    public Observable<BaseResponse> changeProfile(String fullname, Date birthday, String cityId, Sex sex, boolean hideAge) {
        // A new formatter is created on each call. The birthday becomes a four-digit year, month
        // and day joined by hyphens, and a null birthday makes format throw a NullPointerException
        // before any request is made.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        QueryBuilder qp = new QueryBuilder()
                .useSession(true);
        qp.putNoSig("fullname", fullname);
        qp.putNoSig("birthday", dateFormat.format(birthday));
        qp.putNoSig("city_id", cityId);
        qp.putNoSig("gender", TransformUtil.getSexString(sex));
        // Sends the flag as 1 or 0. For example, hideAge true gives hide_age=1. This method
        // neither refreshes UserStorage nor tracks anything.
        qp.putNoSig("hide_age", hideAge ? 1 : 0);
        return restApi.changeProfile(qp.build());
    }

    /**
     * Show/hide social net from profile
     *
     * @param socialNetworkType
     * @param visible           -- show/hide
     */
    public Observable<BaseResponse> setSocialNetVisibility(SocialNetworkType socialNetworkType, boolean visible) {
        // Visibility goes to the API as 1 or 0, and the tracked label becomes "show" or "hide" to
        // match.
        QueryBuilder qp = new QueryBuilder()
                .useSession(true)
                .put("social_network", TransformUtil.getSocialNetworkName(socialNetworkType))
                .put("visible", visible ? 1 : 0);
        // No storage refresh is chained here, so the cached user keeps its old visibility until
        // something else refreshes it.
        return restApi.setSocialNetVisibility(qp.build())
                .doOnNext(value -> trackChangeSocialNet(socialNetworkType, visible ? "show" : "hide"));
    }

    /**
     * The action slot of the event carries the network name from AnalyticsTracker.getNetworkName,
     * and the label carries what happened: "bind", "unbind", "show" or "hide" from the callers
     * above.
     */
    private void trackChangeSocialNet(final SocialNetworkType socialNet, String actionName) {
        AnalyticsTracker.getInstance().sendEventWithLabel(R.string.account_category_ga, AnalyticsTracker.getNetworkName(socialNet), actionName);
    }

}
