package ru.branedor.domain.data.socialtoken;

import ru.branedor.domain.data.SocialNetworkType;

/**
 * Holds a token string and reports SocialNetworkType.FB, so callers can branch on network through
 * the base type.
 */
public class FbToken extends SocialNetToken {

    private String token;

    public FbToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public SocialNetworkType getSocialNetType() {
        return SocialNetworkType.FB;
    }
}
