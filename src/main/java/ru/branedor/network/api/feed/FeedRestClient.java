/*
 * Singleton client for the feed and notification endpoints. The instance is created when the class
 * loads, and the BaseRestClient constructor runs setupRestClient, so restApi is ready before any
 * request. Both requests sign the offset and attach the current session.
 */
package ru.branedor.network.api.feed;

import ru.branedor.domain.storage.BalanceStorage;
import ru.branedor.network.api.base.BaseRestClient;
import ru.branedor.network.api.feed.response.FeedResponse;
import ru.branedor.network.api.feed.response.NotificationsResponse;
import rx.Observable;

public class FeedRestClient extends BaseRestClient {

    private static FeedRestClient ourInstance = new FeedRestClient();

    public static FeedRestClient getInstance() {
        return ourInstance;
    }

    private FeedRestClient() {
    }

    /**
     * Must stay without an initializer: setupRestClient assigns it inside the superclass
     * constructor, and an initializer here would run afterwards and reset it to null.
     */
    FeedApi restApi;

    @Override
    protected void setupRestClient() {
        restApi = createApi(FeedApi.class);
    }

    /** The friends' feed: offset 0 for the first page, then the previous page's new offset. */
    public Observable<FeedResponse> getFeeds(long offset) {
        // The long offset becomes a signed string field, so 0 is sent and signed as "0".
        QueryBuilder queryBuilder = new QueryBuilder()
                .useSession(true)
                .put("offset", String.valueOf(offset));

        return restApi.getFeeds(queryBuilder.build());
    }

    /** The user's notifications, paged like the feed. Every page also updates the new-notification count. */
    public Observable<NotificationsResponse> getNotifications(long offset) {
        QueryBuilder queryBuilder = new QueryBuilder()
                .useSession(true)
                .put("offset", String.valueOf(offset));

        // doOnNext runs for each emitted response before subscribers see it, so the stored count
        // is updated on every page that arrives. A failed request emits no response and leaves the
        // count unchanged.
        return restApi.getNotifications(queryBuilder.build())
                .doOnNext(response -> BalanceStorage.getInstance().setNewNotifications(response.getNewNotificationCount()));
    }
}
