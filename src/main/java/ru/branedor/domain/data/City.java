/*
 * Plain serializable holder of a city's id, name, region and country, with no validation, so every
 * field may be null until set.
 */
package ru.branedor.domain.data;

import java.io.Serializable;

/**
 * A city from the city search or a profile. Where a city is optional, null means any city.
 */
public class City implements Serializable {
    /**
     * Being Serializable lets a City travel inside a Filter or as an intent extra.
     */
    private String id;
    private String name;
    private String region;
    private String country;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
