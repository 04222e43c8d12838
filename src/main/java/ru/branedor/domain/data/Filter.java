/*
 * Mutable search criteria: sex, city, an age window and a list of interests. A new filter starts
 * with the full age window and no interests, which isMaxRange reports as unrestricted.
 */
package ru.branedor.domain.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The people search filter. FilterStorage keeps it as JSON. A null city means any city.
 */
public class Filter implements Serializable {
    /**
     * The whole age range the filter offers, as FilterStorage and AgeRangeBar use it.
     */
    public static final int MIN_AGE = 7;
    public static final int MAX_AGE = 70;

    private Sex sex;
    private City city;
    private int ageFrom = MIN_AGE;
    private int ageTo = MAX_AGE;
    private ArrayList<Interest> interests = new ArrayList<>();

    public Sex getSex() {
        return sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public int getAgeFrom() {
        return ageFrom;
    }

    /**
     * No clamping or ordering is done, so a caller may store ageFrom above ageTo.
     */
    public void setAgeFrom(int ageFrom) {
        this.ageFrom = ageFrom;
    }

    public int getAgeTo() {
        return ageTo;
    }

    public void setAgeTo(int ageTo) {
        this.ageTo = ageTo;
    }

    public void resetAgeRange() {
        ageFrom = MIN_AGE;
        ageTo = MAX_AGE;
    }

    /**
     * True when the whole range is selected, that is, age does not narrow the search.
     */
    public boolean isMaxRange() {
        // Values beyond the bounds also count: 5 to 80 is max range, while 18 to 70 is not.
        return ageFrom <= MIN_AGE && ageTo >= MAX_AGE;
    }

    /**
     * Returns the live list, so changes made by the caller change the filter.
     */
    public ArrayList<Interest> getInterests() {
        return interests;
    }

    public void addInterest(Interest interest) {
        // Duplicates are not checked, so adding the same interest twice keeps both.
        interests.add(interest);
    }

    /**
     * Removes the first interest with the same id; does nothing if none matches.
     */
    public void deleteInterest(Interest interest) {
        for (int i = 0; i < interests.size(); i++) {
            // Compares ids because Interest does not override equals.
            if (interests.get(i).getId().equals(interest.getId())) {
                interests.remove(i);
                break;
            }
        }
    }

    public void clearInterest() {
        interests.clear();
    }
}
