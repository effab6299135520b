// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.ExecuteCallback: told when an async run ends.
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {

    void apply(long executionId, int returnCode);
}
