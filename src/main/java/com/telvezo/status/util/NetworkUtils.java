package com.telvezo.status.util;

import android.content.Context;

/**
 * Network and sharing calls made under these names; each hands on to the AppUtils member that does
 * the work.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return AppUtils.isNetworkAvailable(context);
    }

    public static boolean hasInternet(Context context) {
        return AppUtils.isNetworkAvailable(context);
    }

    public static void shareToWhatsApp(Context context, String path, boolean isVideo) {
        AppUtils.shareToWhatsApp(context, path, isVideo);
    }

    public static void rateApp(Context context, String packageName) {
        AppUtils.openPlayStore(packageName, context);
    }
}
