// Stand-in for Android-HttpDownloadManager's com.coolerfall.download.Priority: queued requests of
// higher priority start first.
package com.coolerfall.download;

public enum Priority {
    LOW, NORMAL, HIGH
}
