/*
 * Network record for one linked social network. transform copies username, link and visibility
 * into a domain SocialNetwork and maps the type string to a SocialNetworkType.
 */
package ru.branedor.network.api.profile.response;

import ru.branedor.domain.data.SocialNetwork;
import ru.branedor.domain.data.SocialNetworkType;
import ru.branedor.network.util.TransformUtil;

public class SocialNetworkObj {
    private String type;
    private String link;
    private String username;
    /**
     * Defaults to true, so a reply without a visible key yields a visible network.
     */
    private boolean visible = true;

    public SocialNetwork transform() {
        SocialNetwork socialNetwork = new SocialNetwork();
        socialNetwork.setName(username);
        socialNetwork.setLink(link);
        socialNetwork.setType(mapNetwork());
        socialNetwork.setVisible(visible);
        return socialNetwork;
    }

    /**
     * Matches type against the TransformUtil constants. An unrecognised string maps to null rather
     * than failing, while a null type makes the String switch throw NullPointerException.
     */
    private SocialNetworkType mapNetwork() {
        switch (type) {
            case TransformUtil.SOCIAL_NET_VK:
                return SocialNetworkType.VK;
            case TransformUtil.SOCIAL_NET_FB:
                return SocialNetworkType.FB;
            case TransformUtil.SOCIAL_NET_TW:
                return SocialNetworkType.TW;
            case TransformUtil.SOCIAL_NET_OK:
                return SocialNetworkType.OK;
            case TransformUtil.SOCIAL_NET_INSTAGRAM:
                return SocialNetworkType.INSTAGRAM;
            default:
                return null;
        }
    }
}
