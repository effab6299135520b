package com.telvezo.status.mv.models;

import java.util.List;

/**
 * One page of templates as getdatacategorywise1.php answers it.
 */
public class CategoryVideos {

    private List<VideoItem> videos;

    public List<VideoItem> getVideos() {
        return videos;
    }
}
