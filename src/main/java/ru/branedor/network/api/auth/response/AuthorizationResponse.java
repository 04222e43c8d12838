/*
 * Gson maps the session, username and need_change_password keys onto fields that have no setters;
 * status comes from BaseResponse.
 */
package ru.branedor.network.api.auth.response;

import com.google.gson.annotations.SerializedName;

import ru.branedor.network.api.base.response.BaseResponse;

/**
 * The answer of a log-in or sign-up: the new session, the signed-in username, and whether the password must be changed.
 */
public class AuthorizationResponse extends BaseResponse {

    @SerializedName("session")
    private String session;

    @SerializedName("username")
    private String username;

    /**
     * A missing key leaves this primitive false. BaseRestClient registers a BooleanAdapter for
     * boolean, so that adapter decides how the JSON value is read.
     */
    @SerializedName("need_change_password")
    private boolean needChangePassword;

    public String getSession() {
        return session;
    }

    public String getUsername() {
        return username;
    }

    public boolean isNeedChangePassword() {
        return needChangePassword;
    }
}
