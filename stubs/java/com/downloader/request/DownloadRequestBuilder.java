// Stand-in for PRDownloader's com.downloader.request.DownloadRequestBuilder.
package com.downloader.request;

import okhttp3.OkHttpClient;

public class DownloadRequestBuilder {

    private final OkHttpClient client;
    private final String url;
    private final String dirPath;
    private final String fileName;

    public DownloadRequestBuilder(OkHttpClient client, String url, String dirPath, String fileName) {
        this.client = client;
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /**
     * PRDownloader's builder also sets headers, timeouts and priority.
     */
    public DownloadRequest build() {
        return new DownloadRequest(client, url, dirPath, fileName);
    }
}
