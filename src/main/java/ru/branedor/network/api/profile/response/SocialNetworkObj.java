package ru.branedor.network.api.profile.response;

import ru.branedor.domain.data.SocialNetwork;
import ru.branedor.domain.data.SocialNetworkType;

public class SocialNetworkObj {
    private String type;
    private String link;
    private String username;
    /**
     * Defaults to visible when the JSON omits the flag.
     */
    private boolean visible = true;

    /**
     * The JSON username becomes the domain name. The network code is mapped by mapNetwork.
     */
    public SocialNetwork transform() {
        SocialNetwork socialNetwork = new SocialNetwork();
        socialNetwork.setName(username);
        socialNetwork.setLink(link);
        socialNetwork.setType(mapNetwork());
        socialNetwork.setVisible(visible);
        return socialNetwork;
    }

    /**
     * Codes match exactly and are case-sensitive. Any other code gives a null type instead of an
     * error.
     */
    private SocialNetworkType mapNetwork() {
        switch (type) {
            case "vk":
                return SocialNetworkType.VK;
            case "fb":
                return SocialNetworkType.FB;
            case "tw":
                return SocialNetworkType.TW;
            case "ok":
                return SocialNetworkType.OK;
            case "insta":
                return SocialNetworkType.INSTAGRAM;
            default:
                return null;
        }
    }
}
