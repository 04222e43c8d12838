/*
 * Mutable, serializable carrier for what a social sign-in yields before registration: email,
 * login, sex, extra profile data and the network token. Every field starts null and is filled
 * through setters. AuthorizationSocialNetResponse.getRegisterData hands out instances built by
 * SocialNetRegisterDataObj.transform.
 */
package ru.branedor.domain.data.register;

import java.io.Serializable;

import ru.branedor.domain.data.Sex;
import ru.branedor.domain.data.socialtoken.SocialNetToken;

/**
 * What a social sign-in returned when the account still has to be registered: it prefills the
 * sign-up form.
 */
public class SocialNetRegisterData implements Serializable {
    private String email;
    private String login;
    private Sex sex;
    private ExtraRegisterData extraData;
    private SocialNetToken token;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public ExtraRegisterData getExtraData() {
        return extraData;
    }

    public void setExtraData(ExtraRegisterData extraData) {
        this.extraData = extraData;
    }

    public void setToken(SocialNetToken token) {
        this.token = token;
    }
}
