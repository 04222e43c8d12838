/*
 * Converts between the numeric and string codes used by the network layer and the domain enums for
 * sex, user status, social network, gift privacy and profile privacy, and offers a generic list
 * mapper. Every method is a stateless static mapping, and the string and int constants hold the
 * codes. Unknown input throws IllegalArgumentException, except in getUserType, which falls back to
 * UNKNOWN, and getSexString, which falls back to "x".
 */
package ru.branedor.network.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;

import ru.branedor.domain.data.GiftPrivacyType;
import ru.branedor.domain.data.Sex;
import ru.branedor.domain.data.SocialNetworkType;
import ru.branedor.domain.data.UserFull;

import rx.Observable;
import rx.functions.Func1;

public class TransformUtil {
    /**
     * String codes that getSocialNetwork and getSocialNetworkName map to and from
     * SocialNetworkType.
     */
    public static final String SOCIAL_NET_VK = "vk";
    public static final String SOCIAL_NET_FB = "fb";
    public static final String SOCIAL_NET_TW = "tw";
    public static final String SOCIAL_NET_OK = "ok";
    public static final String SOCIAL_NET_INSTAGRAM = "insta";

    /**
     * Numeric profile privacy levels; getPrivacyLevelId and getPrivateLevel are exact inverses
     * over these three values.
     */
    private static final int PRIVATE_TYPE_ALL = 0;
    private static final int PRIVATE_TYPE_REGISTERED = 1;
    private static final int PRIVATE_TYPE_NONE = 2;

    /**
     * Numeric user status codes read by getUserType; 6 and any other value map to UNKNOWN.
     */
    private static final int USER_TYPE_NORMAL = 3;
    private static final int USER_TYPE_PAUSED = 4;
    private static final int USER_TYPE_BLOCKED = 5;
    private static final int USER_TYPE_FREEZED = 7;

    /**
     * Maps each element through transformFunc synchronously, blocking until the Observable
     * completes, and keeps the input order. An empty collection yields an empty ArrayList, and an
     * exception from transformFunc is rethrown by the blocking call.
     */
    public static <T, E> ArrayList<T> transformCollection(Collection<E> collection, Func1<E, T> transformFunc) {
        return Observable.from(collection)
                .map(transformFunc)
                .toList()
                .map(ArrayList::new)
                .toBlocking()
                .first();
    }

    public static Sex getSex(String code) {
        Sex sex;

        // TextUtils.isEmpty treats null and "" alike, so both become UNKNOWN instead of reaching
        // the switch.
        if (TextUtils.isEmpty(code)) {
            code = "x";
        }

        switch (code) {
            case "m":
                sex = Sex.MALE;
                break;
            case "w":
                sex = Sex.FEMALE;
                break;
            case "x":
                sex = Sex.UNKNOWN;
                break;
            default:
                // Matching is case-sensitive, so any other non-empty code, such as "M", is
                // rejected.
                throw new IllegalArgumentException("Unsupported sex name");
        }

        return sex;
    }

    public static String getSexString(Sex sex) {
        String code;

        // Null is answered before the switch, which would throw on a null enum.
        if (sex == null) {
            return "x";
        }

        switch (sex) {
            case MALE:
                code = "m";
                break;
            case FEMALE:
                code = "w";
                break;
            case UNKNOWN:
            default:
                code = "x";
        }

        return code;
    }

    public static UserFull.UserType getUserType(int typeValue) {
        UserFull.UserType userType;

        switch (typeValue) {
            case USER_TYPE_NORMAL: {
                userType = UserFull.UserType.NORMAL;
                break;
            }
            case USER_TYPE_FREEZED: {
                userType = UserFull.UserType.FREEZED;
                break;
            }
            case USER_TYPE_BLOCKED: {
                userType = UserFull.UserType.BLOCKED;
                break;
            }
            case USER_TYPE_PAUSED: {
                userType = UserFull.UserType.PAUSED;
                break;
            }
            default:
                userType = UserFull.UserType.UNKNOWN;
                break;
        }

        return userType;
    }

    public static SocialNetworkType getSocialNetwork(String socialNetworkName) {
        SocialNetworkType type;

        // A null name throws NullPointerException from the String switch, not
        // IllegalArgumentException.
        switch (socialNetworkName) {
            case SOCIAL_NET_VK:
                type = SocialNetworkType.VK;
                break;
            case SOCIAL_NET_FB:
                type = SocialNetworkType.FB;
                break;
            case SOCIAL_NET_TW:
                type = SocialNetworkType.TW;
                break;
            case SOCIAL_NET_OK:
                type = SocialNetworkType.OK;
                break;
            case SOCIAL_NET_INSTAGRAM:
                type = SocialNetworkType.INSTAGRAM;
                break;
            default:
                throw new IllegalArgumentException("unsupported socialNetworkName:" + socialNetworkName);
        }

        return type;
    }

    public static String getSocialNetworkName(SocialNetworkType type) {
        String name;

        switch (type) {
            case VK:
                name = SOCIAL_NET_VK;
                break;
            case FB:
                name = SOCIAL_NET_FB;
                break;
            case TW:
                name = SOCIAL_NET_TW;
                break;
            case OK:
                name = SOCIAL_NET_OK;
                break;
            case INSTAGRAM:
                name = SOCIAL_NET_INSTAGRAM;
                break;
            default:
                throw new IllegalArgumentException("unsupported socialNetworkType:" + type);
        }

        return name;
    }

    public static int getGiftPrivacyCode(GiftPrivacyType privacyType) {
        int code;
        // Gift privacy codes are literals rather than the PRIVATE_TYPE constants, though the
        // numbers coincide: VISIBLE_FOR_ALL 0, VISIBLE_FOR_RECIPIENT 1, ANONYMOUSLY 2.
        switch (privacyType) {
            case VISIBLE_FOR_ALL:
                code = 0;
                break;
            case VISIBLE_FOR_RECIPIENT:
                code = 1;
                break;
            case ANONYMOUSLY:
                code = 2;
                break;
            default:
                throw new IllegalArgumentException(privacyType.toString());
        }
        return code;
    }

    /**
     * Inverse of getPrivateLevel: REGISTERED becomes 1, and getPrivateLevel(1) returns REGISTERED.
     */
    public static int getPrivacyLevelId(UserFull.PrivateLevel privateLevel) {
        int id;

        switch (privateLevel) {
            case ALL:
                id = TransformUtil.PRIVATE_TYPE_ALL;
                break;
            case REGISTERED:
                id = TransformUtil.PRIVATE_TYPE_REGISTERED;
                break;
            case NONE:
                id = TransformUtil.PRIVATE_TYPE_NONE;
                break;
            default:
                throw new IllegalArgumentException("unsupported private level " + privateLevel);
        }

        return id;
    }

    public static UserFull.PrivateLevel getPrivateLevel(int privateTypeId) {

        UserFull.PrivateLevel privacy;

        switch (privateTypeId) {
            case PRIVATE_TYPE_ALL:
                privacy = UserFull.PrivateLevel.ALL;
                break;
            case PRIVATE_TYPE_REGISTERED:
                privacy = UserFull.PrivateLevel.REGISTERED;
                break;
            case PRIVATE_TYPE_NONE:
                privacy = UserFull.PrivateLevel.NONE;
                break;
            default:
                // Unlike getUserType, an id outside 0 to 2 fails here; 3, for example, throws.
                throw new IllegalArgumentException("unsupported private level id" + String.valueOf(privateTypeId));
        }

        return privacy;
    }
}
