package ru.branedor.domain.data.socialtoken;

import java.io.Serializable;

import ru.branedor.domain.data.SocialNetworkType;

/**
 * Serializable base for social login credentials; each subclass names its network through
 * getSocialNetType.
 */
public abstract class SocialNetToken implements Serializable {

    public abstract SocialNetworkType getSocialNetType();
}
