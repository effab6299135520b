// Stand-in for ExoVideoView's com.jarvanmo.exoplayerview.ui.ExoVideoView: a view that plays an
// ExoMediaSource through ExoPlayer 2.14.2 (SimpleExoPlayer shown in a PlayerView). pause stops a
// playing video and resume plays it on again; releasePlayer ends playback until the next play.
package com.jarvanmo.exoplayerview.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.jarvanmo.exoplayerview.media.ExoMediaSource;

public class ExoVideoView extends FrameLayout {

    private final PlayerView playerView;
    private SimpleExoPlayer player;
    private boolean pausedWhilePlaying;

    public ExoVideoView(Context context) {
        this(context, null);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A plain PlayerView with ExoPlayer's default controls stands in for the library's own
        // controller, so its back and fullscreen buttons are absent here.
        playerView = new PlayerView(context);
        addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void play(ExoMediaSource source, boolean playWhenReady) {
        pausedWhilePlaying = false;
        if (player == null) {
            player = new SimpleExoPlayer.Builder(getContext()).build();
            playerView.setPlayer(player);
        }
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getContext(),
                Util.getUserAgent(getContext(), getContext().getPackageName()));
        player.setMediaSource(new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(source.uri())));
        player.prepare();
        player.setPlayWhenReady(playWhenReady);
    }

    public void pause() {
        if (player != null && player.getPlayWhenReady()) {
            pausedWhilePlaying = true;
            player.setPlayWhenReady(false);
        }
    }

    public void resume() {
        if (player != null && pausedWhilePlaying) {
            pausedWhilePlaying = false;
            player.setPlayWhenReady(true);
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public void releasePlayer() {
        if (player != null) {
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
    }
}
