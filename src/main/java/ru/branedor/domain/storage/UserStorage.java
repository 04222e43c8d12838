/*
 * Caches the signed-in user's full profile in memory and as JSON in preferences, together with
 * freshness state. setUser stores a profile, stamps the time and schedules a background write.
 * refreshIfNeeded marks the cache stale and can start a network fetch whose results come back
 * through onProfileLoaded and onProfileError. isFresh needs a non-null user, an age under 30
 * minutes and the valid flag.
 */
package ru.branedor.domain.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import app.log.AppLog;
import ru.branedor.App;
import ru.branedor.domain.data.DomainDataTypeAdapterFactory;
import ru.branedor.domain.data.UserFull;
import ru.branedor.network.api.base.QueryType;
import ru.branedor.network.api.profile.ProfileRestClient;
import ru.branedor.presentation.util.Logger;
import ru.branedor.user.AsyncHelper;
import ru.branedor.user.PrefsUtil;

import rx.Subscription;

public class UserStorage {

    private static UserStorage instance;
    private Gson gson;

    private UserFull user;

    /**
     * Held only in memory, so after a process restart it is 0 and isFresh reports false until
     * setUser runs.
     */
    private long lastUpdated;

    public UserStorage() {
        setupGson();
        loadUser();
    }

    public static UserStorage getInstance() {

        if (instance == null) {
            instance = new UserStorage();
        }
        return instance;
    }

    private void setupGson() {

        gson = new GsonBuilder()
                .registerTypeAdapterFactory(new DomainDataTypeAdapterFactory())
                .create();
    }

    private void loadUser() {

        final String json = PrefsUtil.getString(App.getAppContext(), "KEY_USER");

        if (json.equals("")) {
            user = null;
        } else {
            try {
                user = gson.fromJson(json, UserFull.class);
            } catch (JsonSyntaxException ex) {
                // A parse failure is logged and leaves user null, the same state as when nothing
                // is stored.
                Logger.logNonNull(json);
                Logger.logThrowable(ex);
            }
        }
    }

    private void saveInBackground() {

        AsyncHelper.execute(UserSaveTask.of(this)).subscribe();
    }

    final Object persist() throws Exception {

        final String json = gson.toJson(user);
        AppLog.debug(json);
        PrefsUtil.putString(App.getAppContext(), "KEY_USER", json);

        return null;
    }

    public void setUser(UserFull user) {

        this.user = user;
        userValid = true;
        lastUpdated = System.currentTimeMillis();
        saveInBackground();
    }

    public UserFull getUser() {

        // The cached user is kept while anonymous mode is on, but callers see null.
        return AnonymousStorage.getInstance().isAnonymous() ? null : user;
    }

    /**
     * Package-private so the static onProfileLoaded callback can set it on the singleton.
     */
    boolean userValid = true;

    public void refreshIfNeeded(boolean fetchNow) {

        userValid = false;

        if (fetchNow) {
            fetchProfile();
        }
    }

    private Subscription subscription;

    private void fetchProfile() {

        // Starts a request only when none is running, so repeated calls during a fetch share one
        // request.
        if (subscription == null || subscription.isUnsubscribed()) {
            subscription = ProfileRestClient.getInstance().getMyProfile(QueryType.ONLY_NETWORK).subscribe(ProfileLoadedAction.getInstance(), ProfileErrorAction.getInstance());
        }
    }

    static void onProfileLoaded(UserFull user) {
        // Only the valid flag changes here; the cached user and lastUpdated stay as they were.
        getInstance().userValid = true;
    }

    static void onProfileError(Throwable throwable) {
    }

    public boolean isFresh() {

        // 30 * 60_000 ms is 1,800,000 ms, or 30 minutes: a user set 29 minutes ago is fresh and
        // one set 31 minutes ago is not, provided no refresh has marked the cache invalid.
        return user != null && System.currentTimeMillis() - lastUpdated < 30 * 60_000 && userValid;
    }

    public void clearUser() {

        user = null;
        // Writes an empty string, which loadUser reads back as no user.
        PrefsUtil.putString(App.getAppContext(), "KEY_USER", "");
    }
}
