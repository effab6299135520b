package com.telvezo.status;

import android.app.Activity;

import com.telvezo.status.util.AppUtils;

/**
 * Hands a downloaded video on as soon as it is built: shareTarget 1 opens the share chooser, 2
 * shares the video to WhatsApp.
 */
public class DownloadedVideoHandler {

    public DownloadedVideoHandler(Activity activity, String filePath, int shareTarget) {
        if (shareTarget == 1) {
            AppUtils.shareVideo(activity, filePath);
        } else if (shareTarget == 2) {
            AppUtils.shareToWhatsApp(activity, filePath, true);
        }
    }
}
