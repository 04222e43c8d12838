/*
 * Base of the REST clients. The constructor calls the subclass's setupRestClient, which uses
 * createApi to build a Retrofit API bound to one shared Endpoint and one Gson configuration. The
 * endpoint reads FeatureFlag each time Retrofit asks for the URL, so every client follows the flag
 * without being rebuilt. QueryBuilder assembles the form fields: it signs the chosen ones with
 * SHA-256 and adds session and version outside the signature.
 */
package ru.branedor.network.api.base;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ru.branedor.App;
import ru.branedor.R;
import ru.branedor.domain.FeatureFlag;
import ru.branedor.domain.storage.SessionStorage;
import ru.branedor.network.api.auth.response.AuthorizationSocialNetResponse;
import ru.branedor.network.api.feed.response.FeedResponse;
import ru.branedor.network.api.feed.response.NotificationsResponse;
import ru.branedor.network.data.CityObj;
import ru.branedor.network.data.UserObj;
import ru.branedor.network.typeadapters.AuthorizationSocialNetResponseTypeAdapter;
import ru.branedor.network.typeadapters.BooleanAdapter;
import ru.branedor.network.typeadapters.CityTypeAdapter;
import ru.branedor.network.typeadapters.FeedsResponseTypeAdapter;
import ru.branedor.network.typeadapters.NotificationsResponseTypeAdapter;
import ru.branedor.network.typeadapters.ResponseTypeAdapterFactory;
import ru.branedor.network.typeadapters.UserTypeAdapter;
import ru.branedor.network.util.HashUtil;
import retrofit.Endpoint;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import rx.functions.Func1;

/**
 * Base of the REST clients: each subclass builds its Retrofit API in setupRestClient, which runs
 * when the client is made. Requests go to the production or the dev server, as FeatureFlag says at
 * the time of each request.
 */
public abstract class BaseRestClient {

    /**
     * System property names checked before the string resources; a non-null value replaces the
     * resource URL for that mode.
     */
    public static final String PROPERTY_PRODUCTION_URL = "branedor.api.production";
    public static final String PROPERTY_DEV_URL = "branedor.api.dev";

    /**
     * A single static Endpoint shared by all clients. Retrofit asks it for the URL on each
     * request, so switching the flag redirects every client at once.
     */
    private static final Endpoint ENDPOINT = new Endpoint() {
        @Override
        public String getUrl() {
            return getBaseUrl();
        }

        @Override
        public String getName() {
            // Uses the same flag as getBaseUrl: enabled means production, disabled means dev.
            return FeatureFlag.getInstance().isEnabled() ? "production" : "dev";
        }
    };

    /**
     * Calls the abstract setupRestClient before any subclass field initializer or constructor body
     * has run. A subclass must not rely on its own fields there, and any field it assigns must
     * have no initializer, which would otherwise run afterwards and overwrite it.
     */
    protected BaseRestClient() {
        setupRestClient();
    }

    protected abstract void setupRestClient();

    /**
     * Builds a new RestAdapter and Gson on each call; every API made here shares the dynamic
     * endpoint and the same adapter set.
     */
    protected <T> T createApi(Class<T> apiInterface) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ENDPOINT)
                .setConverter(new GsonConverter(createGson()))
                .build();
        return restAdapter.create(apiInterface);
    }

    public static String getBaseUrl() {
        // The flag is read on every call, so consecutive calls can return different servers.
        boolean production = FeatureFlag.getInstance().isEnabled();
        // A non-null system property takes precedence. Only when it is unset does the string
        // resource supply the URL, which needs App.getAppContext to be ready.
        String url = System.getProperty(production ? PROPERTY_PRODUCTION_URL : PROPERTY_DEV_URL);
        if (url != null) {
            return url;
        }
        return App.getAppContext().getString(production ? R.string.api_url_production : R.string.api_url_dev);
    }

    /**
     * Package-private so this package can build the same Gson. UserObj, CityObj and both boolean
     * forms are wrapped in nullSafe, so a JSON null becomes null without reaching those adapters.
     * The three response adapters are registered without that wrapper.
     */
    static Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapterFactory(new ResponseTypeAdapterFactory())
                .registerTypeAdapter(FeedResponse.class, new FeedsResponseTypeAdapter())
                .registerTypeAdapter(NotificationsResponse.class, new NotificationsResponseTypeAdapter())
                .registerTypeAdapter(AuthorizationSocialNetResponse.class, new AuthorizationSocialNetResponseTypeAdapter())
                .registerTypeAdapter(UserObj.class, new UserTypeAdapter().nullSafe())
                .registerTypeAdapter(CityObj.class, new CityTypeAdapter().nullSafe())
                .registerTypeAdapter(boolean.class, new BooleanAdapter().nullSafe())
                .registerTypeAdapter(Boolean.class, new BooleanAdapter().nullSafe())
                .create();
    }

    /**
     * The fields of one request. Fields given with put are signed: "sig" is the SHA-256 of those
     * present, sorted by key, written key=value and joined with '&'. Fields given with putNoSig,
     * the session and the API version travel unsigned. A null value is not sent.
     */
    public static class QueryBuilder {

        static final String KEY_SESSION = "session";
        static final String KEY_VERSION = "v";
        static final String KEY_SIGNATURE = "sig";
        static final String API_VERSION = "1.2";

        /**
         * The TreeMap keeps the signed keys in natural String order, which is the order sign
         * writes them in; an unordered map would make sig depend on iteration order.
         */
        private final Map<String, String> signed = new TreeMap<>();
        /**
         * Order does not matter here, because unsigned fields are only merged into the result.
         */
        private final Map<String, String> unsigned = new HashMap<>();
        private boolean withSession;
        private boolean withVersion;

        /**
         * A null value is dropped, so it is neither sent nor signed; a repeated key replaces the
         * earlier value.
         */
        public QueryBuilder put(String key, String value) {
            if (value != null) {
                signed.put(key, value);
            }
            return this;
        }

        /**
         * Converted with String.valueOf, so 5 is signed as "5" and -1 as "-1".
         */
        public QueryBuilder put(String key, int value) {
            return put(key, String.valueOf(value));
        }

        public QueryBuilder putNoSig(String key, String value) {
            if (value != null) {
                unsigned.put(key, value);
            }
            return this;
        }

        public QueryBuilder putNoSig(String key, int value) {
            return putNoSig(key, String.valueOf(value));
        }

        /**
         * Booleans go as "true" or "false" and are never signed.
         */
        public QueryBuilder putNoSig(String key, boolean value) {
            return putNoSig(key, String.valueOf(value));
        }

        public QueryBuilder useSession(boolean useSession) {
            withSession = useSession;
            return this;
        }

        public QueryBuilder useVersion(boolean useVersion) {
            withVersion = useVersion;
            return this;
        }

        public HashMap<String, String> build() {
            // Signed fields are put after unsigned ones, so a key present in both is sent with its
            // signed value, which is the value sig covers.
            HashMap<String, String> params = new HashMap<>(unsigned);
            params.putAll(signed);
            if (withSession) {
                // The session is read when build runs, not when useSession was called, and is
                // stored as SessionStorage returns it. Session and version overwrite any
                // same-named field and are never part of the signature.
                params.put(KEY_SESSION, SessionStorage.getInstance().getSession());
            }
            if (withVersion) {
                params.put(KEY_VERSION, API_VERSION);
            }
            // Always added, even when no field was put, and it overwrites any field named "sig".
            params.put(KEY_SIGNATURE, sign(signed));
            return params;
        }

        /**
         * Entries are written as given, with no escaping. For example, offset=20 and a=b in a
         * TreeMap give the text "a=b&offset=20", which is then hashed.
         */
        static String sign(Map<String, String> sortedFields) {
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> field : sortedFields.entrySet()) {
                // The separator goes before every entry except the first, so the text has no
                // leading or trailing '&'.
                if (text.length() > 0) {
                    text.append('&');
                }
                text.append(field.getKey()).append('=').append(field.getValue());
            }
            try {
                return HashUtil.getSHA256(text.toString());
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The values of a repeated field, one per item. */
        public static <T> List<String> createFieldArray(Collection<T> items, Func1<T, String> toValue) {
            // Keeps the iteration order of items and calls toValue once per item. An empty
            // collection gives an empty list, and a null element is passed to toValue unchanged.
            List<String> values = new ArrayList<>();
            for (T item : items) {
                values.add(toValue.call(item));
            }
            return values;
        }
    }
}
