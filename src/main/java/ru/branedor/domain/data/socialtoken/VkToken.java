package ru.branedor.domain.data.socialtoken;

import ru.branedor.domain.data.SocialNetworkType;

/**
 * Holds a token string and reports SocialNetworkType.VK, so callers can branch on network through
 * the base type.
 */
public class VkToken extends SocialNetToken {
    private String token;

    public VkToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public SocialNetworkType getSocialNetType() {
        return SocialNetworkType.VK;
    }
}
