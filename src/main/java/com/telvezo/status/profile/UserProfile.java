/*
 * Holds one user's profile: the server's profile answer is parsed into it, and SessionManager
 * saves and loads the signed-in user as one. Every field has a plain getter and setter, so callers
 * such as the sign-in and edit screens copy fields in and out one by one. The tests show the
 * stored profileImage is a full URL: the profile photo folder followed by the server's file name.
 */
package com.telvezo.status.profile;

/**
 * A user as default.php?type=profile answers it, and the signed-in user SessionManager stores.
 */
public class UserProfile {

    private String id;
    private String name;
    private String email;
    private String profileImage;
    private String phone;
    private String bio;
    private String link;
    private String status;
    /**
     * An int here, while the feed's VideoItem keeps its verified value as a String.
     */
    private int verified;
    private String disabled;
    /**
     * Counts are kept as strings exactly as received, so showing them needs no number formatting
     * or parsing.
     */
    private String followers;
    private String following;
    private String likes;
    private String token;
    private String userLanguage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getVerified() {
        return verified;
    }

    public void setVerified(int verified) {
        this.verified = verified;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getFollowers() {
        return followers;
    }

    public void setFollowers(String followers) {
        this.followers = followers;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserLanguage() {
        return userLanguage;
    }

    public void setUserLanguage(String userLanguage) {
        this.userLanguage = userLanguage;
    }
}
