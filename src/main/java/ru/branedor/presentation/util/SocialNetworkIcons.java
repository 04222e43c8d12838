/*
 * Loads a social network's icon, picking the normal drawable when SocialNetwork.isVisible() is
 * true and the _disable variant otherwise. Each named getter only supplies the fixed drawable pair
 * for one network to getNetworkIcon, which makes the choice and loads it through
 * ContextCompat.getDrawable.
 */
package ru.branedor.presentation.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import ru.branedor.R;
import ru.branedor.domain.data.SocialNetwork;

public class SocialNetworkIcons {

    /**
     * enableDrawable and disableDrawable are drawable resource ids. The visibility flag is read at
     * call time and nothing is cached, so an icon shown earlier does not follow a later change
     * until it is fetched again.
     */
    public static Drawable getNetworkIcon(Context context, SocialNetwork socialNetwork, int enableDrawable, int disableDrawable) {
        return ContextCompat.getDrawable(context, socialNetwork.isVisible() ? enableDrawable : disableDrawable);
    }

    public static Drawable getTwitterIcon(Context context, SocialNetwork socialNetwork) {
        return getNetworkIcon(context, socialNetwork, R.drawable.twitter, R.drawable.twitter_disable);
    }

    public static Drawable getVkontakteIcon(Context context, SocialNetwork socialNetwork) {
        return getNetworkIcon(context, socialNetwork, R.drawable.vkontakte, R.drawable.vkontakte_disable);
    }

    public static Drawable getOkIcon(Context context, SocialNetwork socialNetwork) {
        return getNetworkIcon(context, socialNetwork, R.drawable.o_k, R.drawable.o_k_disable);
    }

    public static Drawable getFacebookIcon(Context context, SocialNetwork socialNetwork) {
        return getNetworkIcon(context, socialNetwork, R.drawable.facebook, R.drawable.facebook_disable);
    }

    public static Drawable getInstagramIcon(Context context, SocialNetwork socialNetwork) {
        return getNetworkIcon(context, socialNetwork, R.drawable.instagramm, R.drawable.instagramm_disable);
    }
}
