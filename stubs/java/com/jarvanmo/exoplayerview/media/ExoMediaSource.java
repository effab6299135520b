// Stand-in for ExoVideoView's com.jarvanmo.exoplayerview.media.ExoMediaSource: what ExoVideoView plays.
package com.jarvanmo.exoplayerview.media;

import android.net.Uri;

public interface ExoMediaSource {

    Uri uri();
}
