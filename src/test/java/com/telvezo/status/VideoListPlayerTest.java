package com.telvezo.status;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Job 7: the player VideoListActivity.playVideoAt builds plays a served clip through MyApplication.simpleCache. */
@RunWith(RobolectricTestRunner.class)
public class VideoListPlayerTest {

    @Test
    public void servedClipGetsReadyThroughTheSharedCache() {
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("https://media.example/videomaker/tiktok/NewUploads/mojly/v1.mp4");
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context).build();
        DefaultHttpDataSourceFactory http = new DefaultHttpDataSourceFactory(Util.getUserAgent(context, "BubbleTok"));
        CacheDataSourceFactory cached = new CacheDataSourceFactory(MyApplication.simpleCache, http, 2);
        ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(cached).createMediaSource(uri);
        boolean[] ready = new boolean[1];
        ExoPlaybackException[] error = new ExoPlaybackException[1];
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int state) {
                ready[0] |= state == Player.STATE_READY;
            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {
                error[0] = e;
            }
        });
        player.setPlayWhenReady(true);
        player.seekTo(0, 0L);
        player.prepare(source, true, false);

        // The player's own thread schedules its work by the device clock, so the clock moves on while waiting.
        TestSupport.waitUntil(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            return ready[0] || error[0] != null;
        }, 20000);
        player.release();
        assertNull(error[0]);
        assertTrue(MyApplication.simpleCache.getKeys().contains(uri.toString()));
    }
}
