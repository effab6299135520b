// Stand-in for ExoVideoView's com.jarvanmo.exoplayerview.media.SimpleMediaSource: a media source
// given by a URL or a file path.
package com.jarvanmo.exoplayerview.media;

import android.net.Uri;

public class SimpleMediaSource implements ExoMediaSource {

    private final Uri uri;

    public SimpleMediaSource(String url) {
        this.uri = Uri.parse(url);
    }

    @Override
    public Uri uri() {
        return uri;
    }
}
