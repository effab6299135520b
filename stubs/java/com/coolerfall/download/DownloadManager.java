// Stand-in for Android-HttpDownloadManager's com.coolerfall.download.DownloadManager: runs download
// requests in order on a pool of threadPoolSize threads, writes each to its destination file (whose
// folder must exist), retries a failed attempt retryTime times retryInterval apart, and reports
// start, retries, progress (at most once per progressInterval, and at the end), success or failure
// on the main thread. A cancelled request stops, leaves no file behind and reports nothing more;
// cancel returns once its attempt has stopped.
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;

public final class DownloadManager {

    private final Downloader downloader;
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger ids = new AtomicInteger(1);
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();

    private DownloadManager(Builder builder) {
        downloader = builder.downloader;
        executor = Executors.newFixedThreadPool(builder.threadPoolSize);
    }

    public int add(DownloadRequest request) {
        Task task = new Task(ids.getAndIncrement(), request);
        tasks.put(task.id, task);
        task.future = executor.submit(task);
        return task.id;
    }

    public boolean cancel(int downloadId) {
        Task task = tasks.remove(downloadId);
        if (task == null) {
            return false;
        }
        task.future.cancel(false);
        synchronized (task) {
            // A running attempt has stopped and deleted its file once this lock is free.
        }
        return true;
    }

    private class Task implements Runnable {

        final int id;
        final DownloadRequest request;
        Future<?> future;

        Task(int id, DownloadRequest request) {
            this.id = id;
            this.request = request;
        }

        private boolean cancelled() {
            return tasks.get(id) != this;
        }

        @Override
        public void run() {
            DownloadCallback callback = request.downloadCallback;
            File file = new File(request.destinationFilePath);
            for (int attempt = 0; tryOnce(attempt, file, callback); attempt++) {
                try {
                    Thread.sleep(request.retryIntervalMillis);
                } catch (InterruptedException interrupted) {
                    return;
                }
            }
        }

        /** One attempt, during which cancel waits; true when another is to follow. */
        private synchronized boolean tryOnce(int attempt, File file, DownloadCallback callback) {
            if (cancelled()) {
                return false;
            }
            int statusCode = -1;
            try (Response response = downloader.get(request.url)) {
                statusCode = response.code();
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + statusCode);
                }
                write(response, file, callback);
                if (tasks.remove(id) == null) {
                    throw new IOException("cancelled");
                }
                mainHandler.post(() -> callback.onSuccess(id, request.destinationFilePath));
                return false;
            } catch (IOException e) {
                file.delete();
                if (cancelled()) {
                    return false;
                }
                if (attempt >= request.retryTime) {
                    tasks.remove(id);
                    int code = statusCode;
                    mainHandler.post(() -> callback.onFailure(id, code, String.valueOf(e.getMessage())));
                    return false;
                }
                mainHandler.post(() -> callback.onRetry(id));
                return true;
            }
        }

        private void write(Response response, File file, DownloadCallback callback) throws IOException {
            long total = response.body().contentLength();
            mainHandler.post(() -> callback.onStart(id, total));
            long written = 0;
            long lastReport = System.currentTimeMillis();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while (!cancelled() && (read = in.read(buffer)) != -1) {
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
            if (cancelled()) {
                throw new IOException("cancelled");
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
