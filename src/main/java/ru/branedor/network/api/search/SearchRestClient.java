/*
 * Singleton client that builds request fields with QueryBuilder and sends them through SearchApi.
 * The text searches send a query with an offset or a limit. The filter search also sends interest
 * names as repeated fields, reduces the response to its user list and sends analytics events once
 * results arrive. restApi is assigned only in setupRestClient, so every request here depends on
 * that having run first.
 */
package ru.branedor.network.api.search;

import android.text.TextUtils;

import java.util.List;

import ru.branedor.R;
import ru.branedor.domain.AnalyticsTracker;
import ru.branedor.domain.data.City;
import ru.branedor.domain.data.Filter;
import ru.branedor.domain.data.User;
import ru.branedor.network.api.base.BaseRestClient;
import ru.branedor.network.api.search.response.FilterUsersResponse;
import ru.branedor.network.api.search.response.SearchCitiesResponse;
import ru.branedor.network.api.search.response.SearchInterestsResponse;
import ru.branedor.network.api.search.response.SearchUsersResponse;
import ru.branedor.network.util.TransformUtil;

import rx.Observable;

public class SearchRestClient extends BaseRestClient {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static SearchRestClient ourInstance = new SearchRestClient();
    SearchApi restApi;

    public static SearchRestClient getInstance() {
        return ourInstance;
    }

    private SearchRestClient() {
    }

    @Override
    protected void setupRestClient() {
        restApi = createApi(SearchApi.class);
    }

    // Search users
    public Observable<SearchUsersResponse> searchFollowers(String query, long offset) {
        // Only the three user text searches call useSession(true). The offset goes out as a
        // decimal string, so 20 becomes "20".
        QueryBuilder qb = new QueryBuilder()
                .useSession(true)
                .put("query", query)
                .put("offset", String.valueOf(offset));
        return restApi.searchFollowers(qb.build());
    }

    public Observable<SearchUsersResponse> searchFollowing(String query, long offset) {
        QueryBuilder qb = new QueryBuilder()
                .useSession(true)
                .put("query", query)
                .put("offset", String.valueOf(offset));
        return restApi.searchFollowing(qb.build());
    }

    public Observable<SearchUsersResponse> searchUsers(String query, long offset) {
        QueryBuilder qb = new QueryBuilder()
                .useSession(true)
                .put("query", query)
                .put("offset", String.valueOf(offset));
        return restApi.searchUsers(qb.build());
    }

    public Observable<List<User>> searchUsersByFilter(Filter filter, int limit, int offset) {
        // country is always empty, and city is the city id as a string (id 5 gives "5") or empty
        // when no city is set. The age bounds and limit go through putNoSig instead of put.
        QueryBuilder qb = new QueryBuilder()
                .put("gender", TransformUtil.getSexString(filter.getSex()))
                .put("country", "")
                .put("city", filter.getCity() == null ? "" : filter.getCity().getId() + "")
                .put("offset", offset)
                .putNoSig("age_from", filter.getAgeFrom())
                .putNoSig("age_to", filter.getAgeTo())
                .putNoSig("limit", limit);
        // Each interest contributes its name.
        List<String> arrayParams = QueryBuilder.createFieldArray(filter.getInterests(),
                interest -> interest.getName());
        // map keeps only the profiles list. doOnNext sends the analytics events for each emitted
        // result, so they fire after the response arrives, not when the Observable is built.
        return restApi.searchUsersByFilter(qb.build(), arrayParams.toArray())
                .map(FilterUsersResponse::getProfiles)
                .doOnNext(users -> trackSearchByFilter(filter));
    }

    public Observable<SearchCitiesResponse> searchCities(String query, int limit) {
        QueryBuilder qb = new QueryBuilder()
                .put("query", query)
                .put("limit", String.valueOf(limit));
        return restApi.searchCities(qb.build());
    }

    public Observable<SearchInterestsResponse> searchInterests(String query, int limit) {
        QueryBuilder qb = new QueryBuilder()
                .put("query", query)
                .put("limit", String.valueOf(limit));
        return restApi.searchInterests(qb.build());
    }

    /**
     * Sends three events in the filter category: one each for sex, city and age range.
     */
    private void trackSearchByFilter(Filter filter) {
        AnalyticsTracker.getInstance().sendEventWithLabel(R.string.filter_category_ga, R.string.sex_action_ga, TransformUtil.getSexString(filter.getSex()));
        // The city label joins name and region with a space, so name "A" and region "B" give "A
        // B". A blank name with a region leaves a leading space, and no city gives an empty label.
        String cityName = "";
        City city = filter.getCity();
        if (city != null) {
            if (!TextUtils.isEmpty(city.getName())) {
                cityName += city.getName();
            }
            if (!TextUtils.isEmpty(city.getRegion())) {
                cityName += " " + city.getRegion();
            }
        }
        AnalyticsTracker.getInstance().sendEventWithLabel(R.string.filter_category_ga, R.string.city_action_ga, cityName);
        // The age label puts a spaced dash between the bounds, so 18 and 30 give "18 - 30".
        AnalyticsTracker.getInstance().sendEventWithLabel(R.string.filter_category_ga, R.string.ages_action_ga, filter.getAgeFrom() + " - " + filter.getAgeTo());
    }
}
