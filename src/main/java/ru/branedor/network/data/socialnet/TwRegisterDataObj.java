/*
 * Holds Twitter registration data parsed by Gson and converts it to SocialNetRegisterData. It adds
 * extra profile data and a token built from the access token together with its secret.
 */
package ru.branedor.network.data.socialnet;

import com.google.gson.annotations.SerializedName;

import ru.branedor.domain.data.register.ExtraRegisterData;
import ru.branedor.domain.data.register.SocialNetRegisterData;
import ru.branedor.domain.data.socialtoken.TwToken;

public class TwRegisterDataObj extends SocialNetRegisterDataObj {
    @SerializedName("access_token") private String token;
    @SerializedName("access_token_secret") private String tokenSecret;
    private String city;
    private String fullname;
    @SerializedName("twitter_id") private String twitterId;

    public String getTwitterId() {
        return twitterId;
    }

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public String getFullname() {
        return fullname;
    }

    @Override
    public SocialNetRegisterData transform() {
        SocialNetRegisterData data = fillData(new SocialNetRegisterData());
        // This payload has a city but no photo, so the photo slot of ExtraRegisterData is null.
        // The twitterId is not copied into the result and is reachable only through its getter.
        data.setExtraData(new ExtraRegisterData(city, null, fullname));
        data.setToken(new TwToken(token, tokenSecret));
        return data;
    }
}
