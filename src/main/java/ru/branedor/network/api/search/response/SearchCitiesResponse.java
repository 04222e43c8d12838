/*
 * Response of a city search that holds wire city objects and exposes them converted to domain
 * cities.
 */
package ru.branedor.network.api.search.response;

import java.util.ArrayList;
import java.util.List;

import ru.branedor.domain.data.City;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.data.CityObj;
import ru.branedor.network.util.TransformUtil;

public class SearchCitiesResponse extends BaseResponse {

    private List<CityObj> cities = new ArrayList<>();

    public ArrayList<City> getCities() {
        // The conversion runs each time this getter is called, one transform per element.
        return TransformUtil.transformCollection(cities, CityObj::transform);
    }

}
