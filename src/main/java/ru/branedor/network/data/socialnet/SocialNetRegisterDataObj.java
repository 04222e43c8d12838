/*
 * Base class for social network registration payloads. It holds the login, gender and email
 * fields, and subclasses build their transform result starting from fillData.
 */
package ru.branedor.network.data.socialnet;

import com.google.gson.annotations.SerializedName;

import ru.branedor.domain.data.register.SocialNetRegisterData;
import ru.branedor.network.util.TransformUtil;

public abstract class SocialNetRegisterDataObj {
    @SerializedName("screen_name") private String login;
    private String gender;
    private String email;

    public abstract SocialNetRegisterData transform();

    /**
     * Fills the given object in place and returns it so that subclasses can chain calls. The raw
     * gender string is turned into the domain sex value by TransformUtil.getSex.
     */
    protected SocialNetRegisterData fillData(SocialNetRegisterData data) {
        data.setEmail(email);
        data.setLogin(login);
        data.setSex(TransformUtil.getSex(gender));
        return data;
    }

    public String getLogin() {
        return login;
    }

    public String getEmail() {
        return email;
    }
}
