/*
 * Unchecked exception that passes only a message string to its superclass.
 */
package ru.branedor.network.error.exception;

public class AuthenticationException extends RuntimeException {

    public AuthenticationException(String message) {
        super(message);
    }

}
