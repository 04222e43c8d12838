/*
 * Checks that the Gson from BaseRestClient.createGson binds ok bodies into response objects and
 * turns error bodies into exceptions thrown from fromJson itself. Code 101, or this authorization
 * message with no code, gives AuthenticationException. Another error gives WebServiceException
 * carrying the body's code and message, or 0 and a default text when they are missing.
 */
package ru.branedor.network.api.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.branedor.network.api.auth.response.AuthorizationResponse;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.error.exception.AuthenticationException;
import ru.branedor.network.error.exception.WebServiceException;

/** The clients' Gson: success bodies bind, error bodies become the exceptions the screens sort. */
@RunWith(RobolectricTestRunner.class)
public class ResponseParsingTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own Gson.
     */
    private final Gson gson = BaseRestClient.createGson();

    @Test
    public void bindsLogInAnswer() {
        AuthorizationResponse response = gson.fromJson(
                "{\"status\":\"ok\",\"session\":\"abc\",\"username\":\"masha\",\"need_change_password\":1}",
                AuthorizationResponse.class);
        assertEquals("abc", response.getSession());
        assertEquals("masha", response.getUsername());
        // need_change_password 1 reads as true, and the string "no" reads as false instead of
        // failing the parse.
        assertTrue(response.isNeedChangePassword());
        assertFalse(gson.fromJson("{\"status\":\"ok\",\"need_change_password\":\"no\"}",
                AuthorizationResponse.class).isNeedChangePassword());
    }

    @Test
    public void sortsErrorBodiesByCodeAndMessage() {
        // Code 101 leads to AuthenticationException.
        assertAuthError("{\"status\":\"error\",\"code\":101,\"message\":\"Сессия устарела\"}");
        // With no code at all, this message on its own also leads to AuthenticationException.
        assertAuthError("{\"status\":\"error\",\"message\":\"Требуется авторизация\"}");
        try {
            gson.fromJson("{\"status\":\"error\",\"code\":202,\"message\":\"Логин слишком короткий\"}", BaseResponse.class);
            // Reached only if fromJson returns normally, which fails the test.
            fail();
        } catch (WebServiceException e) {
            assertEquals(202, e.getCode());
            assertEquals("Логин слишком короткий", e.getMessage());
        }
        try {
            gson.fromJson("{\"status\":\"error\"}", BaseResponse.class);
            fail();
        } catch (WebServiceException e) {
            assertEquals(0, e.getCode());
            // With neither code nor message, the exception carries code 0 and the default message
            // Unknown error.
            assertEquals("Unknown error", e.getMessage());
        }
    }

    /**
     * Passes only when fromJson throws AuthenticationException. A WebServiceException or any other
     * exception escapes and fails the test, and so does a normal return through fail.
     */
    private void assertAuthError(String json) {
        try {
            gson.fromJson(json, AuthorizationResponse.class);
            fail();
        } catch (AuthenticationException expected) {
        }
    }
}
