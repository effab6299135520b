// Stand-in for SafeDK's com.safedk.android.utils.Logger (inserted by the SafeDK build plugin):
// the app's Logger.d calls log their text through android.util.Log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "SafeDK";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
