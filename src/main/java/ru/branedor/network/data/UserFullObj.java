/*
 * Extends the basic network user with profile details and converts it into the domain UserFull.
 * transform first lets the parent fill the common fields. It then sets follower and following
 * counts, flags, cover, status and email, and maps the numeric privacy level and user type through
 * TransformUtil. It converts the optional gifts, interests and social networks. The birthday
 * string is parsed last with a per-instance date format; a parse failure is logged and only the
 * birthday is dropped.
 */
package ru.branedor.network.data;

import com.google.gson.annotations.SerializedName;

import app.log.AppLog;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import ru.branedor.domain.data.UserFull;
import ru.branedor.network.api.profile.response.SocialNetworkObj;
import ru.branedor.network.api.profile.response.UserGiftsResponse;
import ru.branedor.network.data.collectionholder.Followers;
import ru.branedor.network.data.collectionholder.Following;
import ru.branedor.network.util.TransformUtil;

public class UserFullObj extends UserObj implements Serializable {
    private String status;

    @SerializedName("photo_cover")
    private String photoCover;

    @SerializedName("private_level")
    private int privateLevel;

    private boolean online, official, verified;
    private String reason;
    private int type;

    @SerializedName("social_networks")
    private List<SocialNetworkObj> socialNetworks;

    private String email;
    private String birthday;

    private List<InterestObj> interests;

    /**
     * The JSON key following holds the followed-users holder, while the parent's boolean following
     * flag comes from is_following, so the two do not clash.
     */
    @SerializedName("following")
    private Following followingUsers;
    private Followers followers;

    private UserGiftsResponse gifts;

    /**
     * Parses birthdays in year-month-day form; for example 1990-05-17 becomes a Date at the start
     * of that day in the default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public UserFull transform() {
        UserFull user = new UserFull();

        // The shared User fields, the big photo's fallback among them, are set first; the calls
        // below then add the UserFull-specific values.
        fillData(user);

        // A missing holder gives a count of 0 here, unlike getFollowersCount and
        // getFollowingCount, which dereference the holders directly.
        user.setFollowersUsersCount(followers == null ? 0 : followers.getCount());
        user.setFollowingUsersCount(followingUsers == null ? 0 : followingUsers.getCount());
        user.setOfficial(official);
        user.setOnline(online);
        user.setPhotoCover(photoCover);
        // The payload stores privacy level and user type as ints, and TransformUtil maps them to
        // the domain values.
        user.setPrivateLevel(TransformUtil.getPrivateLevel(privateLevel));
        user.setReason(reason);
        user.setStatus(status);
        user.setType(TransformUtil.getUserType(type));
        user.setVerified(verified);
        user.setEmail(email);

        // Gifts, interests and social networks are set only when present, so an absent list leaves
        // the UserFull's own value in place.
        if (gifts != null) {
            user.setGifts(gifts.transform());
        }

        if (interests != null) {
            user.setInterests(TransformUtil.transformCollection(interests, i -> i.transform()));
        }

        if (socialNetworks != null) {
            user.setSocialNetworks(TransformUtil.transformCollection(socialNetworks,
                    s -> s.transform()));
        }

        if (birthday != null) {
            try {
                // When the text does not match the pattern, only the birthday is skipped: the
                // exception is logged and the rest of the user is still returned.
                Date parsedBirthday = dateFormat.parse(birthday);
                user.setBirthday(parsedBirthday);
            } catch (ParseException e) {
                AppLog.error("date parse failed", e);
            }
        }

        return user;
    }

    /**
     * Requires the following holder to be present; transform uses the null-safe count instead.
     */
    public int getFollowingCount() {
        return followingUsers.getCount();
    }

    public int getFollowersCount() {
        return followers.getCount();
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPhotoCover() {
        return photoCover;
    }

    public void setPhotoCover(String photoCover) {
        this.photoCover = photoCover;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isOfficial() {
        return official;
    }

    public void setOfficial(boolean official) {
        this.official = official;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getPrivateLevel() {
        return privateLevel;
    }

    public void setPrivateLevel(int privateLevel) {
        this.privateLevel = privateLevel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<SocialNetworkObj> getSocialNetworks() {
        return socialNetworks;
    }

    public void setSocialNetworks(List<SocialNetworkObj> socialNetworks) {
        this.socialNetworks = socialNetworks;
    }

    public List<InterestObj> getInterests() {
        return interests;
    }

    public void setInterests(List<InterestObj> interests) {
        this.interests = interests;
    }
}
