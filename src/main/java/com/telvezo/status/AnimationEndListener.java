/*
 * Removes a temporary image from its layout once its animation ends, by posting a
 * RemoveViewRunnable that reads layout and view back from this listener.
 */
package com.telvezo.status;

import android.os.Handler;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class AnimationEndListener implements Animation.AnimationListener {

    final VideoListActivity activity;
    final RelativeLayout layout;
    final ImageView view;
    AnimationEndListener(VideoListActivity activity, RelativeLayout layout, ImageView view){
        this.activity = activity;
        this.layout = layout;
        this.view = view;
    }
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The removal runs on the main looper 100 ms after the end callback, not inside the
        // callback itself.
        new Handler(activity.getMainLooper()).postDelayed(new RemoveViewRunnable(this), 100);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
