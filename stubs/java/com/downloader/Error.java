// Stand-in for PRDownloader's com.downloader.Error: handed to onError when a download fails.
package com.downloader;

public class Error {
}
