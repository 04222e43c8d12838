/*
 * Obtains a push registration id, caches it in a private preferences file, and reports it to the
 * server, keeping a boolean flag for whether the server has it. register resolves the id
 * asynchronously, stores it, posts it unless already sent, and sets the flag on success.
 * unregister asks the server and the push client to drop the id, then clears the local id and flag
 * at once. A change of app version code clears the cached id, so the next register requests a new
 * one.
 */
package ru.branedor.domain.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.log.AppLog;
import ru.branedor.App;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.api.settings.SettingsRestClient;
import ru.branedor.user.AsyncHelper;
import ru.branedor.user.PrefsUtil;

import rx.Observable;

public class GcmRegistrar {
    /**
     * Preference keys in the preferences_gcm file: the cached id, whether the server has it, and
     * the app version code seen when the id was cached.
     */
    private static final String PROPERTY_REG_ID = "KEY_GCM_ID";
    private static final String PROPERTY_IS_REG_ID_SENT = "KEY_GCM_ID_SENT";
    private static final String PROPERTY_APP_VERSION = "last_version";
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private static GcmRegistrar instance;

    public static GcmRegistrar getInstance() {
        if (instance == null) {
            instance = new GcmRegistrar();
        }

        return instance;
    }

    private Context context;
    private final GoogleCloudMessaging gcmClient;
    private SharedPreferences preferences;

    /**
     * Preferences are opened once here, so every helper below reads and writes the same file.
     */
    public GcmRegistrar() {
        context = App.getAppContext();
        gcmClient = GoogleCloudMessaging.getInstance(context);
        preferences = openPreferences(context);
    }

    /**
     * Runs in order: resolve the id, log it, persist it, then send it. On any error,
     * onErrorResumeNext waits five minutes and re-emits the error. retry(5) then resubscribes the
     * whole chain up to five more times, so there are at most six attempts before logRegisterError
     * runs.
     */
    public void register() {
        AsyncHelper.execute(this::resolveRegistrationId)
                .doOnNext(GcmRegistrar::logRegistrationId)
                .doOnNext(this::writeRegistrationId)
                .flatMap(this::sendRegistrationId)
                .onErrorResumeNext(GcmRegistrar::retryAfterDelay)
                .retry(5)
                .subscribe(this::onRegistered, GcmRegistrar::logRegisterError);
    }

    private static void logRegistrationId(String id) {
        AppLog.debug("gcm id: " + id);
    }

    /**
     * When the flag says the server already has the id, a single null item is emitted instead of a
     * request. onRegistered therefore still runs and the flag stays true.
     */
    final Observable<BaseResponse> sendRegistrationId(String id) {
        if (isRegistrationSent()) {
            return Observable.just(null);// already sent
        } else {
            return SettingsRestClient.getInstance().postGCMRegisterId(id);
        }
    }

    /**
     * Delays the failure by five minutes before passing it on, which spaces out each retry in
     * register.
     */
    static Observable<BaseResponse> retryAfterDelay(Throwable error) {
        return Observable.timer(5, TimeUnit.MINUTES).flatMap(t -> Observable.error(error));
    }

    private void onRegistered(BaseResponse ignored) {
        setRegistrationSent(true);
    }

    static void logRegisterError(Throwable error) {
        AppLog.error("Gcm not registered", error);
    }

    /**
     * gcmClient.register is a blocking network call that may throw IOException, which sends
     * register into its retry path. Example: on a first run nothing is stored, so getStoredVersion
     * returns 0. That differs from the real versionCode, so the id is cleared and a new one is
     * requested.
     */
    private String resolveRegistrationId() throws IOException {
        final String registeredId;
        if (!isStoredVersionCurrent()) {
            // App version changed
            clearRegistrationId();
            storeAppVersion(getAppVersionCode());
        }
        if (hasRegistrationId()) {
            registeredId = getStoredRegistrationId();
        } else {
            // Clearing the flag before requesting a new id makes sendRegistrationId post the new
            // id instead of skipping it.
            setRegistrationSent(false);
            // We dont have reg id. Lets get one
            registeredId = gcmClient.register(SENDER_ID);
        }

        return registeredId;
    }

    /**
     * The stored id for the server call is read before clearRegistrationId runs below. Local state
     * is reset right away and does not wait for either asynchronous call.
     */
    public void unregister() {
        if (isRegistrationSent()) {
            SettingsRestClient.getInstance().deleteGCMRegisterId(getStoredRegistrationId())
                    .retry(2)
                    .subscribe(GcmRegistrar::ignoreResponse, GcmRegistrar::logUnregisterError);
        }
        if (hasRegistrationId()) {
            AsyncHelper.execute(this::deleteInstanceId)
                    .retry(2)
                    .subscribe(GcmRegistrar::ignoreObject, GcmRegistrar::logUnregisterError);
        }
        setRegistrationSent(false);
        clearRegistrationId();
    }

    private static void ignoreResponse(BaseResponse response) {
        // ignored
    }

    /**
     * Returns null only so the asynchronous helper has a value to emit after unregistering.
     */
    final Object deleteInstanceId() throws Exception {
        gcmClient.unregister();
        return null;
    }

    private static void ignoreObject(Object o) {
        // ignored
    }

    private static void logUnregisterError(Throwable error) {
        AppLog.error("Gcm not unregistered", error);
    }

    private boolean hasRegistrationId() {
        // An empty stored string means no id; clearRegistrationId writes exactly that.
        return !getStoredRegistrationId().equals("");
    }

    private String getStoredRegistrationId() {
        return PrefsUtil.getStringFromPrefs(context, preferences, PROPERTY_REG_ID);
    }

    private void writeRegistrationId(String id) {
        PrefsUtil.putStringToPrefs(context, preferences, PROPERTY_REG_ID, id);
    }

    private void clearRegistrationId() {
        PrefsUtil.putStringToPrefs(context, preferences, PROPERTY_REG_ID, "");
    }

    private boolean isRegistrationSent() {
        return PrefsUtil.getBooleanFromPrefs(context, preferences, PROPERTY_IS_REG_ID_SENT, false);
    }

    private void setRegistrationSent(boolean isRegistered) {
        PrefsUtil.putBooleanToPrefs(context, preferences, PROPERTY_IS_REG_ID_SENT, isRegistered);
        if (isRegistered) {
            AppLog.debug("GCM registered and sent");
        }
    }

    /**
     * Failing to find the app's own package is treated as fatal and rethrown unchecked.
     */
    private int getAppVersionCode() {
        try {
            final PackageManager packageManager = context.getPackageManager();

            return packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException exception) {
            throw new RuntimeException("Could not get package name: " + exception);
        }
    }

    /**
     * Compares against 0 when no version is stored, so a first run counts as a version change.
     */
    private boolean isStoredVersionCurrent() {
        return getStoredVersion() == getAppVersionCode();
    }

    private int getStoredVersion() {
        return preferences.getInt(PROPERTY_APP_VERSION, 0);
    }

    private void storeAppVersion(int pVersionCode) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            final PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            PrefsUtil.putInt(context, preferences, PROPERTY_APP_VERSION, packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException exception) {
            throw new RuntimeException("Could not get package name: " + exception);
        }
    }

    private SharedPreferences openPreferences(Context ctx) {
        // All GCM state lives in this private preferences file, named preferences_gcm.
        return ctx.getSharedPreferences("preferences_gcm", Context.MODE_PRIVATE);
    }

}
