package ru.branedor.domain.data;

/**
 * Enumerates the five network kinds that SocialNetToken subclasses report.
 */
public enum SocialNetworkType {
    VK, FB, OK, TW, INSTAGRAM
}
