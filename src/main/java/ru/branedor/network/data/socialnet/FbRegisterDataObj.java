/*
 * Holds Facebook registration data parsed by Gson and converts it to a domain
 * SocialNetRegisterData. It adds extra profile data and a Facebook token to the common fields that
 * the base fillData sets.
 */
package ru.branedor.network.data.socialnet;

import com.google.gson.annotations.SerializedName;

import ru.branedor.domain.data.register.ExtraRegisterData;
import ru.branedor.domain.data.register.SocialNetRegisterData;
import ru.branedor.domain.data.socialtoken.FbToken;

public class FbRegisterDataObj extends SocialNetRegisterDataObj {
    private String fullname;
    @SerializedName("photo") private String photo;
    private String fbId;
    @SerializedName("access_token") private String token;
    @SerializedName("photo_s") private String photoSmall;

    @Override
    public SocialNetRegisterData transform() {
        SocialNetRegisterData data = fillData(new SocialNetRegisterData());
        // ExtraRegisterData receives no city, the full-size photo URL and the full name. Neither
        // photoSmall nor fbId is carried into the result; they are reachable only through their
        // getters.
        data.setExtraData(new ExtraRegisterData(null, photo, getFullname()));
        data.setToken(new FbToken(token));
        return data;
    }

    public String getFullname() {
        return fullname;
    }

    public String getPhoto() {
        return photo;
    }

    public String getFbId() {
        return fbId;
    }

    public String getToken() {
        return token;
    }

    public String getPhotoSmall() {
        return photoSmall;
    }
}
