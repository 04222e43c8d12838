package ru.branedor.domain.data;

/**
 * Enumerates three sex values, with UNKNOWN first at ordinal zero.
 */
public enum Sex {
    UNKNOWN,
    MALE,
    FEMALE
}
