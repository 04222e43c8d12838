/*
 * Stateless singleton Rx mapping function: it casts each search response and hands it to
 * FindCityDialog.extractCities, which turns a stream of responses into a stream of city lists.
 */
package ru.branedor.presentation.dialog;

import ru.branedor.network.api.search.response.SearchCitiesResponse;

import rx.functions.Func1;

final class CitiesExtractor implements Func1 {

    private static final CitiesExtractor INSTANCE = new CitiesExtractor();

    private CitiesExtractor() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object response) {
        return FindCityDialog.extractCities((SearchCitiesResponse) response);
    }
}
