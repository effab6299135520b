/*
 * Holds one feed video with its uploader, text, media URLs, counters and per-viewer flags. Feed
 * screens update the counters and the liked flag directly through the public fields, so a change
 * shows wherever the same object is referenced; the lists copy server items into new objects
 * first. Every field is a primitive or a String, so default Java serialization covers the whole
 * object when it is passed in an Intent or Bundle.
 */
package com.telvezo.status.profile;

import java.io.Serializable;

/**
 * One status-feed video as default.php lists it. The lists of the feed copy each server item
 * into a new one; the counters are also changed in place by the feed screens.
 */
public class VideoItem implements Serializable {

    /**
     * Public fields can be written directly as well as through the setters; the two paths touch
     * the same value.
     */
    public int id;
    public String userId;
    private String userName;
    private String userProfile;
    private String title;
    private String description;
    private String tags;
    private String videoType;
    private String thumbnail;
    /**
     * Public so that feed code can read the playable URL without the getter.
     */
    public String videoUrl;
    /**
     * Counters changed in place by the feed screens, for example adding one after a download, like
     * or share.
     */
    public int downloads;
    public int likes;
    public int shares;
    /**
     * Unlike the other counters, views is a String and is shown as received.
     */
    public String views;
    /**
     * comments, liked, category and status have setters but no getters, so callers read them
     * through these public fields.
     */
    public int comments;
    /**
     * Whether this device has liked the video; the feed screens flip it together with the likes
     * count.
     */
    public boolean liked;
    public String category;
    public String status;
    /**
     * A String here, while UserProfile keeps verified as an int.
     */
    private String verified;
    private String language;
    private String review;
    private String musicName;
    private String videoKey;
    private String createdAt;
    private int count;
    /**
     * Per-item playback flag held with the data, so the adapters can tell which row is playing.
     */
    private boolean playing;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(String userProfile) {
        this.userProfile = userProfile;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getDownloads() {
        return downloads;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getShares() {
        return shares;
    }

    public void setShares(int shares) {
        this.shares = shares;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getVideoKey() {
        return videoKey;
    }

    public void setVideoKey(String videoKey) {
        this.videoKey = videoKey;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
