// Stand-in for mobile-ffmpeg's com.arthenica.mobileffmpeg.FFmpeg: runs the system's ffmpeg program
// with the same arguments. execute waits and returns ffmpeg's exit code; executeAsync runs it on a
// background thread and calls back on the main thread with that code.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {

    private static final AtomicLong executionIds = new AtomicLong(3000);

    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        // Starts a separate program named ffmpeg looked up on the system path, whereas
        // mobile-ffmpeg runs its bundled native FFmpeg library inside the app's own process.
        command.add("ffmpeg");
        command.addAll(Arrays.asList(arguments));
        ProcessBuilder builder = new ProcessBuilder(command)
                .redirectErrorStream(true)
                .redirectInput(new File("/dev/null"));
        try {
            Process process = builder.start();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
            }
            int returnCode = process.waitFor();
            Config.lastCommandOutput = output.toString();
            return returnCode;
        } catch (IOException e) {
            Config.lastCommandOutput = String.valueOf(e);
            return 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Config.lastCommandOutput = String.valueOf(e);
            return Config.RETURN_CODE_CANCEL;
        }
    }

    public static long executeAsync(String[] arguments, ExecuteCallback callback) {
        long executionId = executionIds.getAndIncrement();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int returnCode = execute(arguments);
            mainHandler.post(() -> callback.apply(executionId, returnCode));
        }, "ffmpeg-" + executionId).start();
        return executionId;
    }
}
