// Stand-in for Android-HttpDownloadManager's com.coolerfall.download.Priority: the levels a request
// can ask for.
package com.coolerfall.download;

public enum Priority {
    LOW, NORMAL, HIGH
}
