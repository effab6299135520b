/*
 * Removes the temporary like image from its row layout once its fade-out animation finishes.
 * onAnimationEnd posts a HideViewRunnable on the owner activity's main looper with a 100 ms delay,
 * and that runnable reads this listener's layout and view; the start and repeat callbacks do
 * nothing.
 */
package com.telvezo.status;

import android.os.Handler;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class VideoAnimationEndListener implements Animation.AnimationListener {
    final VideoStatusListActivityOnline owner;
    final RelativeLayout layout;
    final ImageView view;

    VideoAnimationEndListener(VideoStatusListActivityOnline owner, RelativeLayout layout, ImageView view) {
        this.owner = owner;
        this.layout = layout;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        new Handler(owner.getMainLooper()).postDelayed(new HideViewRunnable(this), 100);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
