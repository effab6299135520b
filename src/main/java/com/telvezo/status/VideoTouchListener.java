/*
 * Sends every touch on a row's PlayerView to a GestureDetector whose VideoGestureListener reads
 * this object's owner, player, item, layout and position. playVideoAt fixes these values when it
 * builds the listener, so gestures act on the row as it was then.
 */
package com.telvezo.status;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

import com.telvezo.status.profile.VideoItem;

class VideoTouchListener implements View.OnTouchListener {
    final VideoStatusListActivityOnline owner;
    final SimpleExoPlayer player;
    final VideoItem item;
    final RelativeLayout layout;
    final int position;
    private final GestureDetector detector;

    VideoTouchListener(VideoStatusListActivityOnline owner, SimpleExoPlayer exoPlayer, VideoItem item, RelativeLayout layout, int currentVideoIndex) {
        this.owner = owner;
        this.player = exoPlayer;
        this.item = item;
        this.layout = layout;
        this.position = currentVideoIndex;

        detector = new GestureDetector(this.owner.activity, new VideoGestureListener(this));
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        detector.onTouchEvent(motionEvent);

        // Returning true consumes each event, so the detector receives the whole sequence from the
        // first down event and the view's own touch handling never runs.
        return true;
    }
}
