/*
 * Enumerates three complaint reasons: SPAM, RUDE and OTHER.
 */
package ru.branedor.domain.data;

public enum ComplainReason {
    SPAM,
    RUDE,
    OTHER
}
