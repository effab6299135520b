package com.telvezo.status.mv.models;

/**
 * A video-maker template: its preview video, its folder name and the zip it is downloaded from.
 */
public class VideoItem {

    private String videoUrl;
    private String fileName;
    private String downloadUrl;

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
