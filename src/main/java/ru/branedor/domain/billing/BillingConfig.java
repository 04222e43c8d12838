/*
 * Holds one compile-time string constant. DEFAULT_CONFIG is assigned from config, so callers using
 * either name always see the same value.
 */
package ru.branedor.domain.billing;

/**
 * Billing configuration: the app's Base64 RSA public key from the Play Console, which IabVerifier
 * checks every purchase against. The key is not in the code; while it is empty every purchase is
 * refused. The two names are the same value.
 */
public class BillingConfig {
    public static final String config = "";

    public static final String DEFAULT_CONFIG = config;
}
