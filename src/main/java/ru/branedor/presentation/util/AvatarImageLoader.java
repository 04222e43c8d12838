/*
 * Image-loading helpers over Picasso and Glide. loadAvatar does the avatar work: setUserAvatar
 * feeds it the user's big photo and sex, and getDefaultAvatarResForSex gives both its placeholder
 * and its error image, so a missing or failing photo shows the matching default. Avatars go
 * through CircleTransform, while loadImage loads a plain URL as it is.
 */
package ru.branedor.presentation.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import ru.branedor.R;
import ru.branedor.domain.data.Gift;
import ru.branedor.domain.data.Sex;
import ru.branedor.domain.data.User;
import ru.branedor.presentation.util.transform.CircleTransform;

/**
 * Round avatars through Picasso with the default chosen by sex; gifts through Glide, as in
 * ProfileGiftsWidget, since gift images may be animated.
 */
public class AvatarImageLoader {

    /**
     * big chooses the full gift image over the small one.
     */
    public static void loadGift(ImageView view, Gift gift, boolean big) {
        // Both sizes come from the same gift; only the URL differs. Glide shows gift_placeholder
        // while loading and gift_error if the load fails.
        Glide.with(view.getContext())
                .load(big ? gift.getImage() : gift.getImageSmall())
                .placeholder(R.drawable.gift_placeholder)
                .error(R.drawable.gift_error)
                .into(view);
    }

    /**
     * Needs a non-null user; only its sex decides the result.
     */
    public static int getDefaultAvatarRes(User user) {
        return getDefaultAvatarResForSex(user.getSex());
    }

    /**
     * Any value other than FEMALE gets the male image.
     */
    public static int getDefaultAvatarResForSex(Sex sex) {
        return sex == Sex.FEMALE ? R.drawable.avatar_female : R.drawable.avatar_male;
    }

    public static void setUserAvatar(ImageView view, User user) {
        loadAvatar(view, user.getPhotoBig(), user.getSex());
    }

    /**
     * No transform, placeholder or error image is set here.
     */
    public static void loadImage(ImageView view, String url) {
        Picasso.with(view.getContext()).load(url).into(view);
    }

    /**
     * Without a URL Picasso only cancels the view's earlier load and shows the default.
     */
    public static void loadAvatar(ImageView view, String url, Sex sex) {
        // Empty strings become null, since Picasso takes only null as the no-image case; the same
        // sex-based resource serves as placeholder and error.
        Picasso.with(view.getContext())
                .load(TextUtils.isEmpty(url) ? null : url)
                .transform(new CircleTransform())
                .placeholder(getDefaultAvatarResForSex(sex))
                .error(getDefaultAvatarResForSex(sex))
                .into(view);
    }
}
