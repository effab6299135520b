package com.telvezo.status;

import android.app.Activity;

import com.telvezo.status.util.AppUtils;

/**
 * Hands a downloaded video on as soon as it is built: position 1 opens the share chooser, 2 shares
 * the video to WhatsApp.
 */
public class DownloadedVideoHandler {

    public DownloadedVideoHandler(Activity activity, String filePath, int position) {
        if (position == 1) {
            AppUtils.shareVideo(activity, filePath);
        } else if (position == 2) {
            AppUtils.shareToWhatsApp(activity, filePath, true);
        }
    }
}
