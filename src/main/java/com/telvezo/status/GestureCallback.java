/*
 * Turns gestures on one page's player view into playback and like actions, reading that page's
 * player, item, layout and position from the owning GestureTouchListener. Single taps and flings
 * are consumed by returning true.
 */
package com.telvezo.status;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureCallback extends GestureDetector.SimpleOnGestureListener {

    final  GestureTouchListener touchListener;
    GestureCallback(GestureTouchListener touchListener){
        this.touchListener = touchListener;
    }
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // A double tap resumes a paused player, plays the heart animation and, for an item not yet
        // liked, raises the local count at once before sending the like request.
        if (!touchListener.player.getPlayWhenReady()) {
            touchListener.activity.player.setPlayWhenReady(true);
        }
        touchListener.activity.showLikeAnimation(touchListener.item, touchListener.layout, e);
        if (!touchListener.item.liked){
            touchListener.item.likes++;
            touchListener.activity.recordLike(touchListener.position,touchListener.item.id, touchListener.item,   true);
        }
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        super.onFling(e1, e2, velocityX, velocityY);
        // Always consumes the fling.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        super.onSingleTapUp(e);
        // A single tap flips playWhenReady, reading the flag from the listener's player and
        // writing it to the activity's current player.
        touchListener.activity.player.setPlayWhenReady(!touchListener.player.getPlayWhenReady());
        return true;
    }

}
