/*
 * Root of the response classes. Gson fills status from the "status" key, and subclasses such as
 * AuthorizationResponse add their own fields beside it.
 */
package ru.branedor.network.api.base.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The envelope of every answer: "status" is "ok", "error" or, for social sign-in, "register".
 */
public class BaseResponse implements Serializable {

    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
