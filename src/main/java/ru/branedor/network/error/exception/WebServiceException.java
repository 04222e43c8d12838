/*
 * Unchecked, so callers need not declare it. The message goes to RuntimeException, and the numeric
 * code is kept in a final field beside it.
 */
package ru.branedor.network.error.exception;

/**
 * An answer with "status":"error" that is not an authentication error: the server's message and code.
 */
public class WebServiceException extends RuntimeException {

    private final int code;

    public WebServiceException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
