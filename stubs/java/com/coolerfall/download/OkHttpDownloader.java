// Stand-in for Android-HttpDownloadManager's com.coolerfall.download.OkHttpDownloader: fetches
// through the OkHttpClient it is made with.
package com.coolerfall.download;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Each get blocks on one synchronous OkHttp call and returns the unread Response.
 */
public class OkHttpDownloader implements Downloader {

    private final OkHttpClient client;

    private OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    public static OkHttpDownloader create(OkHttpClient client) {
        return new OkHttpDownloader(client);
    }

    @Override
    public Response get(String url) throws IOException {
        return client.newCall(new Request.Builder().url(url).build()).execute();
    }
}
