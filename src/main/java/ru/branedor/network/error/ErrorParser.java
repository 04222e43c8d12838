/*
 * Turns an error JSON object from the web service into an exception. It reads the message and
 * code, falling back to defaults when either is missing or malformed, and logs both. It then
 * throws AuthenticationException for authentication failures and WebServiceException otherwise.
 * parse has no normal return, so every call ends in a throw of an unchecked exception.
 */
package ru.branedor.network.error;

import com.google.gson.JsonObject;

import app.log.AppLog;

import ru.branedor.network.error.exception.AuthenticationException;
import ru.branedor.network.error.exception.WebServiceException;

public class ErrorParser {
    public static final String TAG = ErrorParser.class.getSimpleName();
    private static final String ERROR_MESSAGE_STRING = "status = error,  message = %s,  code = %d";

    /**
     * These are the codes that authError treats as authentication failures; adding a code here
     * makes parse throw AuthenticationException for it. Referring to the constants declared below
     * is allowed because they are compile-time constants.
     */
    public static final int[] AUTH_ERRORS = {ErrorParser.ERROR_WRONG_SIGNATURE, ErrorParser.ERROR_WRONG_SESSIONID, ErrorParser.ERROR_ACCESS_DENIED, ErrorParser.ERROR_WRONG_APP_ID};
    /**
     * Used when the response has no readable integer code.
     */
    public static final int ERROR_UNKNOWN = 0;
    public static final int ERROR_WRONG_SIGNATURE = 100;
    public static final int ERROR_WRONG_SESSIONID = 101;
    public static final int ERROR_ACCESS_DENIED = 102;
    public static final int ERROR_WRONG_ACCOUNT = 103;
    public static final int ERROR_MAINTENANCE = 104;
    public static final int ERROR_NOT_ENOUGHT_DATA = 105;
    public static final int ERROR_WRONG_APP_ID = 106;
    public static final int ERROR_ONLI_MAIL_ALLOWED = 107;
    public static final int ERROR_ACCOUNT_LOCKED = 108;
    public static final int ERROR_ACCOUNT_FREEZED = 109;

    public static final int ERROR_EMPTY_NAME = 201;
    public static final int ERROR_SHORT_NAME = 202;
    public static final int ERROR_LONG_NAME = 203;
    public static final int ERROR_BAD_NAME = 204;
    public static final int ERROR_FOREIGN_NAME = 205;
    public static final int ERROR_EMPTY_FULLNAME = 206;
    public static final int ERROR_SHORT_FULLNAME = 207;
    public static final int ERROR_LONG_FULLNAME = 208;
    public static final int ERROR_EMPTY_MAIL = 209;
    public static final int ERROR_BAD_MAIL = 210;
    public static final int ERROR_FOREIGN_MAIL = 211;
    public static final int ERROR_EMPTY_PASS = 212;
    public static final int ERROR_SHORT_PASS = 213;
    public static final int ERROR_INSECURE_PASS = 214;

    public static final int ERROR_USER_NOTFOUND = 301;
    public static final int ERROR_USER_DELETED = 302;
    public static final int ERROR_SELFFOLLOW = 303;
    public static final int ERROR_FOLLOW_YET = 304;
    public static final int ERROR_UNFOLLOW_YET = 305;

    public static final int ERROR_IAB_BAD_SIG = 400;
    public static final int ERROR_QUESTION_NOTFOUND = 401;
    public static final int ERROR_QUESTION_WITH_ANSWER_YET = 402;
    public static final int ERROR_QUESTION_DELETED_YET = 403;
    public static final int ERROR_QUESTION_ANSWERED_YET = 404;

    public static final int ERROR_FEEDS_EMPTY = 407;

    public static void parse(JsonObject jsonObject) {
        int code;
        // This default is kept when the message is absent or unreadable. A missing key makes
        // getAsJsonPrimitive return null, and the resulting exception is swallowed by the empty
        // catch.
        String message = "Unknown error";
        try {
            message = jsonObject.getAsJsonPrimitive("message").getAsString();
        } catch (Exception e) {
        }
        try {
            code = jsonObject.getAsJsonPrimitive("code").getAsInt();
        } catch (Exception e) {
            // A missing or non-numeric code yields 0. For example, a body of {"message":"x"} gives
            // code 0 and a WebServiceException with message x.
            code = ERROR_UNKNOWN;
        }
        AppLog.error(getErrorMessage(code, message));
        // The check against authentication errors must come before the general case, so those
        // errors surface as their own exception type that BaseErrorHandler routes separately.
        if (authError(code, message)) {
            throw new AuthenticationException(message);
        } else {
            throw new WebServiceException(message, code);
        }
    }

    /**
     * Returns true if the code matches any listed code, or failing that, if the message equals a
     * fixed server text. A matching message therefore counts as an authentication error even when
     * the code is 0.
     */
    private static boolean authError(int errorCode, String errorMessage) {
        for (int code : AUTH_ERRORS) {
            if (errorCode == code) return true;
        }
        return errorMessage.equals("Требуется авторизация");
    }

    /**
     * A body with neither field logs as "status = error,  message = Unknown error,  code = 0".
     */
    private static String getErrorMessage(int errorCode, String errorMessage) {
        return String.format(ERROR_MESSAGE_STRING, errorMessage, errorCode);
    }
}
