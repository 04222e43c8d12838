/*
 * Wire form of a city that Gson fills field by field. transform copies all four strings into a new
 * domain City, passing nulls through as they are.
 */
package ru.branedor.network.data;

import java.io.Serializable;

import ru.branedor.domain.data.City;

/**
 * Wire form of a city. CityTypeAdapter turns a primitive or array in its place into null.
 */
public class CityObj implements Serializable {
    private String id;
    private String name;
    private String region;
    private String country;

    public City transform() {
        City city = new City();
        city.setId(id);
        city.setName(name);
        city.setRegion(region);
        city.setCountry(country);
        return city;
    }
}
