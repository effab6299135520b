// Stand-in for PRDownloader's com.downloader.request.DownloadRequest: one GET through OkHttp,
// written to dirPath/fileName. Progress (once per percent), completion and errors are posted to the
// main thread, a malformed URL as an error too; a cancelled download removes its partial file and
// reports nothing more.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadRequest {

    private static final AtomicInteger ids = new AtomicInteger(1);
    private static final Map<Integer, DownloadRequest> running = new ConcurrentHashMap<>();

    private final OkHttpClient client;
    private final String url;
    private final File file;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnProgressListener onProgressListener;
    private volatile boolean cancelled;
    private Call call;

    DownloadRequest(OkHttpClient client, String url, String dirPath, String fileName) {
        this.client = client;
        this.url = url;
        this.file = new File(dirPath, fileName);
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        this.onProgressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        // This stub gives ids from a counter, while PRDownloader derives the id from the URL,
        // folder and file name, so the same request gets the same id.
        int id = ids.getAndIncrement();
        running.put(id, this);
        try {
            // This stub fetches through OkHttp, whereas PRDownloader uses HttpURLConnection unless
            // another client is configured.
            call = client.newCall(new Request.Builder().url(url).build());
        } catch (IllegalArgumentException e) {
            finish(id, listener, false);
            return id;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(id, listener, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = false;
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        write(r);
                        ok = true;
                    }
                } catch (IOException e) {
                    ok = false;
                }
                finish(id, listener, ok);
            }
        });
        return id;
    }

    public static void cancel(int downloadId) {
        DownloadRequest request = running.remove(downloadId);
        if (request != null) {
            request.cancelled = true;
            request.call.cancel();
        }
    }

    private void write(Response response) throws IOException {
        long total = response.body().contentLength();
        file.getParentFile().mkdirs();
        // Bytes go straight into the final file, whereas PRDownloader writes to a temporary file
        // and renames it when the download completes.
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long written = 0;
            long reportedPercent = -1;
            int read;
            while (!cancelled && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                long percent = total > 0 ? written * 100 / total : -1;
                if (onProgressListener != null && percent != reportedPercent) {
                    reportedPercent = percent;
                    Progress progress = new Progress(written, total);
                    mainHandler.post(() -> onProgressListener.onProgress(progress));
                }
            }
        }
        if (cancelled) {
            throw new IOException("cancelled");
        }
    }

    private void finish(int id, OnDownloadListener listener, boolean ok) {
        running.remove(id);
        if (!ok) {
            file.delete();
        }
        if (cancelled) {
            return;
        }
        mainHandler.post(() -> {
            if (ok) {
                listener.onDownloadComplete();
            } else {
                listener.onError(new Error());
            }
        });
    }
}
