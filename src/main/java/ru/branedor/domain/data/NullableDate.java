package ru.branedor.domain.data;

/**
 * Holds day, mounth and year as boxed Integers, so each may be null.
 */
public class NullableDate {

    private Integer day;
    private Integer mounth;
    private Integer year;
}
