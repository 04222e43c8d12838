/*
 * Social sign-in answer that adds the register branch to AuthorizationResponse. BaseRestClient
 * registers a dedicated type adapter for this class, and registerData carries no Gson annotation
 * of its own.
 */
package ru.branedor.network.api.auth.response;

import ru.branedor.domain.data.register.SocialNetRegisterData;
import ru.branedor.network.data.socialnet.SocialNetRegisterDataObj;

/**
 * The answer of a social sign-in: a session like any log-in, or "register" with the data that
 * prefills the sign-up form.
 */
public class AuthorizationSocialNetResponse extends AuthorizationResponse {

    public static final String STATUS_REGISTER = "register";

    private SocialNetRegisterDataObj registerData;

    public void setRegisterData(SocialNetRegisterDataObj registerData) {
        this.registerData = registerData;
    }

    /**
     * Written constant-first, so a null status gives false instead of throwing.
     */
    public boolean isResultRegister() {
        return STATUS_REGISTER.equals(getStatus());
    }

    public SocialNetRegisterData getRegisterData() {
        // transform runs on every call rather than once; the method returns null when no register
        // data was set.
        return registerData != null ? registerData.transform() : null;
    }
}
