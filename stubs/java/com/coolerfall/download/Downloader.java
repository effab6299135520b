// Stand-in for Android-HttpDownloadManager's com.coolerfall.download.Downloader: what fetches a URL
// for the DownloadManager.
package com.coolerfall.download;

import java.io.IOException;

import okhttp3.Response;

public interface Downloader {

    Response get(String url) throws IOException;
}
