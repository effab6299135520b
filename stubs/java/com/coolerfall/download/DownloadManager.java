// Stand-in for Android-HttpDownloadManager's com.coolerfall.download.DownloadManager: runs download
// requests on a pool of threadPoolSize threads (higher priority first), writes each to its
// destination file, retries a failed attempt retryTime times retryInterval apart, and reports start,
// retries, progress (at most once per progressInterval, and at the end), success or failure on the
// main thread. A cancelled request stops, removes its partial file and reports nothing more.
package com.coolerfall.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;

public final class DownloadManager {

    private final Downloader downloader;
    private final ThreadPoolExecutor executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger ids = new AtomicInteger(1);
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();

    private DownloadManager(Builder builder) {
        downloader = builder.downloader;
        executor = new ThreadPoolExecutor(builder.threadPoolSize, builder.threadPoolSize,
                0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<>());
    }

    public int add(DownloadRequest request) {
        Task task = new Task(ids.getAndIncrement(), request);
        tasks.put(task.id, task);
        executor.execute(task);
        return task.id;
    }

    public boolean cancel(int downloadId) {
        Task task = tasks.remove(downloadId);
        if (task == null) {
            return false;
        }
        task.cancelled = true;
        executor.remove(task);
        return true;
    }

    private class Task implements Runnable, Comparable<Task> {

        final int id;
        final DownloadRequest request;
        volatile boolean cancelled;

        Task(int id, DownloadRequest request) {
            this.id = id;
            this.request = request;
        }

        @Override
        public int compareTo(Task other) {
            int byPriority = other.request.priority.compareTo(request.priority);
            return byPriority != 0 ? byPriority : Integer.compare(id, other.id);
        }

        @Override
        public void run() {
            DownloadCallback callback = request.downloadCallback;
            File file = new File(request.destinationFilePath);
            for (int attempt = 0; !cancelled; attempt++) {
                int statusCode = -1;
                try (Response response = downloader.get(request.url)) {
                    statusCode = response.code();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + statusCode);
                    }
                    write(response, file, callback);
                    if (!cancelled) {
                        tasks.remove(id);
                        mainHandler.post(() -> callback.onSuccess(id, request.destinationFilePath));
                    }
                    return;
                } catch (IOException e) {
                    file.delete();
                    if (cancelled) {
                        return;
                    }
                    if (attempt >= request.retryTime) {
                        tasks.remove(id);
                        int code = statusCode;
                        mainHandler.post(() -> callback.onFailure(id, code, String.valueOf(e.getMessage())));
                        return;
                    }
                    mainHandler.post(() -> callback.onRetry(id));
                    try {
                        Thread.sleep(request.retryIntervalMillis);
                    } catch (InterruptedException interrupted) {
                        return;
                    }
                }
            }
        }

        private void write(Response response, File file, DownloadCallback callback) throws IOException {
            long total = response.body().contentLength();
            mainHandler.post(() -> callback.onStart(id, total));
            file.getParentFile().mkdirs();
            long written = 0;
            long lastReport = System.currentTimeMillis();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (cancelled) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, read);
                    written += read;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= request.progressIntervalMillis) {
                        lastReport = now;
                        long bytes = written;
                        mainHandler.post(() -> callback.onProgress(id, bytes, total));
                    }
                }
            }
            long bytes = written;
            mainHandler.post(() -> callback.onProgress(id, bytes, total));
        }
    }

    public static final class Builder {

        private Downloader downloader;
        private int threadPoolSize = 3;

        // Callbacks go to the main thread, so the context is not needed by the stand-in.
        public Builder context(Context context) {
            return this;
        }

        public Builder downloader(Downloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder threadPoolSize(int threadPoolSize) {
            this.threadPoolSize = threadPoolSize;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
