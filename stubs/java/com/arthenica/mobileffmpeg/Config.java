// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.Config: the return codes of an FFmpeg run
// and the output of the last command (kept by the FFmpeg stand-in).
package com.arthenica.mobileffmpeg;

import android.util.Log;

public class Config {

    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    private static final String TAG = "mobile-ffmpeg";

    static volatile String lastCommandOutput = "";

    public static void printLastCommandOutput(int logPriority) {
        Log.println(logPriority, TAG, lastCommandOutput);
    }
}
