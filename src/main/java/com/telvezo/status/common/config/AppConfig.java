package com.telvezo.status.common.config;

import com.telvezo.status.mv.models.VideoItem;

/**
 * Static state shared by the video maker screens.
 */
public class AppConfig {

    // The template that VideoPreviewActivity shows. A tap in adapters.VideoAdapter sets it.
    public static VideoItem currentVideo;
}
