package ru.branedor.domain.data;

/**
 * Enumerates three gift visibility settings, VISIBLE_FOR_ALL first.
 */
public enum GiftPrivacyType {
    VISIBLE_FOR_ALL,
    VISIBLE_FOR_RECIPIENT,
    ANONYMOUSLY
}
