/*
 * Extends the list-level User with the full profile: status, cover photo, privacy level, account
 * type, badges, contact data, birthday, gifts, interests, linked networks and follow counts. The
 * only logic is hasAge, which reads the inherited age. All other fields are set one by one through
 * setters and read back as stored.
 */
package ru.branedor.domain.data;

import java.util.ArrayList;
import java.util.Date;

/**
 * The signed-in or viewed profile (from /me and /user/info). UserStorage keeps it as JSON.
 */
public class UserFull extends User {

    /**
     * Closed set of privacy levels held in privateLevel; the code shown attaches no behaviour to
     * any of them.
     */
    public enum PrivateLevel {
        ALL, REGISTERED, NONE
    }

    /**
     * Account state held in type; this setType takes a UserType and is unrelated to any other type
     * field.
     */
    public enum UserType {
        NORMAL, PAUSED, BLOCKED, FREEZED, UNKNOWN
    }

    private String status;
    private String photoCover;
    private PrivateLevel privateLevel;
    private String reason;
    private UserType type;
    private boolean verified;
    private boolean official;
    private boolean online;
    private String email;
    /**
     * java.util.Date is mutable, and the getter returns the stored instance, so changing it
     * changes this profile too.
     */
    private Date birthday;
    private Gifts gifts;
    /**
     * Both lists start null and are replaced whole by their setters, so callers must check for
     * null before iterating. The getters return the stored list itself, so edits to it show up in
     * this object.
     */
    private ArrayList<Interest> interests;
    private ArrayList<SocialNetwork> socialNetworks;
    /**
     * Follow totals are plain ints that default to 0 until set.
     */
    private int followersUsersCount;
    private int followingUsersCount;

    /**
     * An age of 0 means the user did not give one.
     */
    public boolean hasAge() {
        return getAge() > 0;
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

    public void setPrivateLevel(PrivateLevel privateLevel) {
        this.privateLevel = privateLevel;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setType(UserType type) {
        this.type = type;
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

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public Gifts getGifts() {
        return gifts;
    }

    public void setGifts(Gifts gifts) {
        this.gifts = gifts;
    }

    public ArrayList<Interest> getInterests() {
        return interests;
    }

    public void setInterests(ArrayList<Interest> interests) {
        this.interests = interests;
    }

    public ArrayList<SocialNetwork> getSocialNetworks() {
        return socialNetworks;
    }

    public void setSocialNetworks(ArrayList<SocialNetwork> socialNetworks) {
        this.socialNetworks = socialNetworks;
    }

    public int getFollowersUsersCount() {
        return followersUsersCount;
    }

    public void setFollowersUsersCount(int followersUsersCount) {
        this.followersUsersCount = followersUsersCount;
    }

    public int getFollowingUsersCount() {
        return followingUsersCount;
    }

    public void setFollowingUsersCount(int followingUsersCount) {
        this.followingUsersCount = followingUsersCount;
    }
}
