package com.telvezo.status.fragments;

import com.telvezo.status.util.AppUtils;

import java.io.File;

/**
 * "Saved" tab of the WhatsApp saver: the videos the app downloaded, listed again each time the tab
 * is resumed. A tap opens the full view at that file.
 */
public class HistoryFragment extends IntentKeys {

    @Override
    protected File folder() {
        return new File(AppUtils.getMoviesSubdir(activity, "DownloadedVideos"));
    }

    @Override
    protected boolean isListed(String name) {
        return name.endsWith(".mp4");
    }
}
