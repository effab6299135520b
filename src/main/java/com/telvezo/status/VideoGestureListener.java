package com.telvezo.status;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gestures for one row. A double tap only adds a like and never removes one, while a single tap
 * sets the feed's playWhenReady to the inverse of the row player's.
 */
class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
    final VideoTouchListener touchListener;

    VideoGestureListener(VideoTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {

        if(!touchListener.player.getPlayWhenReady())
            touchListener.owner.player.setPlayWhenReady(true);

        touchListener.owner.showLikeAnimation(touchListener.item, touchListener.layout, e);

        if (!touchListener.item.liked) {
            // The count is raised locally first, for example 41 to 42. addLike later overwrites it
            // with the server's value.
            touchListener.item.likes = touchListener.item.likes + 1;
            touchListener.owner.addLike(touchListener.position, touchListener.item.id, touchListener.item, true);
        }
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        super.onFling(e1, e2, velocityX, velocityY);

        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);



    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        super.onSingleTapUp(e);

        touchListener.owner.player.setPlayWhenReady(!touchListener.player.getPlayWhenReady());
        return true;
    }
}
