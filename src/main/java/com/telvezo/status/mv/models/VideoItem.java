package com.telvezo.status.mv.models;

/**
 * A video-maker template: its preview video, its folder name, the zip it is downloaded from and
 * its grid thumbnail.
 */
public class VideoItem {

    private String videoUrl;
    private String fileName;
    private String downloadUrl;
    private String thumbnail;

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
