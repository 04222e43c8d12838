/*
 * Singleton client that builds request fields for the settings endpoints and adds side effects on
 * success. Each public method fills a QueryBuilder, usually bound to the session, passes the built
 * map to the Retrofit interface, and returns the Observable unchanged or with a doOnNext hook.
 * restApi is assigned only in setupRestClient, so that must have run before any request method.
 * setSettings sends analytics events after a response, and updateCounters drops the cached user
 * data in BalanceStorage.
 */
package ru.branedor.network.api.settings;

import app.log.AppLog;

import ru.branedor.R;
import ru.branedor.domain.AnalyticsTracker;
import ru.branedor.domain.data.UserFull;
import ru.branedor.domain.storage.BalanceStorage;
import ru.branedor.network.api.base.BaseRestClient;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.api.settings.response.SettingsResponse;
import ru.branedor.network.api.settings.response.SiteSettingsResponse;
import ru.branedor.network.util.HashUtil;
import ru.branedor.network.util.TransformUtil;

import rx.Observable;

public class SettingsRestClient extends BaseRestClient {

    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance.
     */
    private static SettingsRestClient ourInstance = new SettingsRestClient();

    public static SettingsRestClient getInstance() {
        return ourInstance;
    }

    private SettingsRestClient() {

    }

    /**
     * Package-private and set only by setupRestClient.
     */
    SettingsApi restApi;

    @Override
    protected void setupRestClient() {
        restApi = createApi(SettingsApi.class);
    }

    public Observable<SettingsResponse> getSettings() {

        QueryBuilder queryBuilder = new QueryBuilder().useSession(true);

        return restApi.getSettings(queryBuilder.build());
    }

    /**
     * A null argument leaves that setting out of the request, so only non-null values are sent.
     * Booleans go as 1 or 0 and the privacy level as its numeric id. For example,
     * allowComments=true with the rest null sends only allow_comments=1.
     */
    public Observable<BaseResponse> setSettings(Boolean allowComments, Boolean allowIndexing,
                                                UserFull.PrivateLevel privateLevel) {
        QueryBuilder queryBuilder = new QueryBuilder().useSession(true);

        if (allowComments != null) {
            queryBuilder.putNoSig("allow_comments", (allowComments) ? 1 : 0);
        }

        if (allowIndexing != null) {
            queryBuilder.putNoSig("allow_indexing", (allowIndexing) ? 1 : 0);
        }

        if (privateLevel != null) {
            queryBuilder.putNoSig("private_level", TransformUtil.getPrivacyLevelId(privateLevel));
        }

        return restApi.setSettings(queryBuilder.build())
                .doOnNext(baseResponse -> {
                    trackChangeSettings(allowComments, allowIndexing, privateLevel);
                });
    }

    public Observable<SiteSettingsResponse> getSiteSettings() {
        // No useSession here, unlike the other requests.
        QueryBuilder queryBuilder = new QueryBuilder();

        return restApi.getSiteSettings(queryBuilder.build());
    }

    public Observable<BaseResponse> postGCMRegisterId(String registrationId) {
        // The same registration_id field serves both register and unregister.
        QueryBuilder queryBuilder = new QueryBuilder().put("registration_id", registrationId).useSession(true);

        return restApi.postGCMRegisterId(queryBuilder.build());
    }

    public Observable<BaseResponse> deleteGCMRegisterId(String registrationId) {
        QueryBuilder queryBuilder = new QueryBuilder().put("registration_id", registrationId).useSession(true);

        return restApi.deleteGCMRegisterId(queryBuilder.build());
    }

    public Observable<Integer> getUsersCount() {
        QueryBuilder queryBuilder = new QueryBuilder().useSession(true);

        return restApi.getUsersCount(queryBuilder.build());
    }

    public Observable<BaseResponse> updateCounters() {
        QueryBuilder queryBuilder = new QueryBuilder().useSession(true);

        return restApi.updateCounters(queryBuilder.build())
                .doOnNext(baseResponse -> {
                    BalanceStorage.getInstance().invalidateUserCache();
                });
    }

    public Observable<BaseResponse> changeEmail(String email, String password) {
        // The password is sent as its MD5 hash. If hashing throws, the error is only logged and
        // the request still goes out with passHash at its initial value.
        String passHash = "";

        try {
            passHash = HashUtil.getMD5(password);
        } catch (Exception e) {
            AppLog.error("", e);
        }

        QueryBuilder query = new QueryBuilder().useSession(true)
                .put("email", email)
                .put("pass", passHash);

        return restApi.changeEmail(query.build());
    }

    public Observable<BaseResponse> changePassword(String oldPassword, String newPassword) {
        String oldPassHash = "";
        String newPassHash = "";

        // Both hashes share one try block, so if the first throws, the second is never computed
        // and both keep their initial values.
        try {
            oldPassHash = HashUtil.getMD5(oldPassword);
            newPassHash = HashUtil.getMD5(newPassword);
        } catch (Exception e) {
            AppLog.error("", e);
        }

        QueryBuilder query = new QueryBuilder().useSession(true)
                .put("new_pass", newPassHash)
                .put("pass", oldPassHash);

        return restApi.changePassword(query.build());
    }

    /**
     * Sends one analytics event per setting that was sent, labelled by that field. Changing
     * comments and privacy level together sends two events.
     */
    private void trackChangeSettings(Boolean allowComments, Boolean allowIndexing, UserFull.PrivateLevel privateLevel) {
        if (allowComments != null) {
            AnalyticsTracker.getInstance()
                    .sendEventWithLabel(R.string.account_category_ga,
                            R.string.change_settings_action_ga,
                            "Комментирование");
        }

        if (allowIndexing != null) {
            AnalyticsTracker.getInstance()
                    .sendEventWithLabel(R.string.account_category_ga,
                            R.string.change_settings_action_ga,
                            "Индексирование");
        }

        if (privateLevel != null) {
            AnalyticsTracker.getInstance()
                    .sendEventWithLabel(R.string.account_category_ga,
                            R.string.change_settings_action_ga,
                            "Уровень приватности");
        }
    }
}
