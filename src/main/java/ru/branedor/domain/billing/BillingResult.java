/*
 * Immutable pair of a code and its text. Only code 0 counts as success, so every other value,
 * positive or negative, is a failure. getResponse and getResponseCode return the same field.
 */
package ru.branedor.domain.billing;

/**
 * A billing response code with its message. Codes are the billing service's (0 OK, 1 user
 * canceled, 3 billing unavailable, 7 item already owned, ...) or the helper's own negative ones.
 */
public class BillingResult {
    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public int getResponseCode() {
        return response;
    }

    public boolean isSuccess() {
        return response == BillingHelper.RESPONSE_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response: " + response + ")";
    }
}
