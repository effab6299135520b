// Stand-in for PRDownloader's com.downloader.PRDownloader: downloads a URL into dirPath/fileName
// over HTTP through OkHttp, with progress, cancel and completion reported on the main thread.
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;

import okhttp3.OkHttpClient;

public class PRDownloader {

    private static OkHttpClient client;

    public static void initialize(Context context) {
        client = new OkHttpClient();
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(client, url, dirPath, fileName);
    }

    public static void cancel(int downloadId) {
        DownloadRequest.cancel(downloadId);
    }
}
