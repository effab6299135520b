/*
 * Binds one page's player, item, layout and position to a GestureDetector, whose GestureCallback
 * reads them through these package-private fields. The detector takes the activity's activity
 * field as its Context, so that field must already be set.
 */
package com.telvezo.status;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

import com.telvezo.status.profile.VideoItem;

class GestureTouchListener implements View.OnTouchListener {

 private  final GestureDetector gestureDetector ;
 final VideoListActivity activity;
 final  SimpleExoPlayer player;
 final VideoItem item;
 final RelativeLayout layout;
 final int position;
    GestureTouchListener(VideoListActivity activity, SimpleExoPlayer player, VideoItem item, RelativeLayout layout, int position) {
        this.activity = activity;
        this.player = player;
        this.item = item;
        this.layout = layout;
        this.position = position;
        this.gestureDetector = new GestureDetector(activity.activity, new GestureCallback(this));
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event goes to the detector and is reported as handled, so the view's own click
        // handling never receives it.
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
