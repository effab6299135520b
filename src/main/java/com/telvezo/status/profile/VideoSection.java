/*
 * Deserialized titled group of feed videos: one title with its list of items, both with plain
 * getters and setters.
 */
package com.telvezo.status.profile;

import java.util.List;

/**
 * One titled strip of videos on the Explore tab.
 */
public class VideoSection {

    private String title;
    private List<VideoItem> videos;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<VideoItem> getVideos() {
        return videos;
    }

    public void setVideos(List<VideoItem> videos) {
        this.videos = videos;
    }
}
