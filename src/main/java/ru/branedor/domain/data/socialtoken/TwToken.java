/*
 * SocialNetToken subtype whose token and secret are fixed at construction and read through
 * getters. Its network type is a constant returned by the override rather than a stored field.
 */
package ru.branedor.domain.data.socialtoken;

import ru.branedor.domain.data.SocialNetworkType;

/**
 * Carries an access token and its secret, and getSocialNetType always reports TW.
 */
public class TwToken extends SocialNetToken {
    private String token;
    private String tokenSecret;

    public TwToken(String token, String tokenSecret) {
        this.token = token;
        this.tokenSecret = tokenSecret;
    }

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    @Override
    public SocialNetworkType getSocialNetType() {
        return SocialNetworkType.TW;
    }
}
