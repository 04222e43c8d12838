package ru.branedor.domain.data.socialtoken;

import ru.branedor.domain.data.SocialNetworkType;

/**
 * Holds a code string rather than a token and reports SocialNetworkType.OK to callers using the
 * base type.
 */
public class OkToken extends SocialNetToken {

    private String code;

    public OkToken(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    @Override
    public SocialNetworkType getSocialNetType() {
        return SocialNetworkType.OK;
    }
}
