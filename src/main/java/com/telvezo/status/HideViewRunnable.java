/*
 * Detaches the like image that the given VideoAnimationEndListener holds from that listener's row
 * layout.
 */
package com.telvezo.status;

class HideViewRunnable implements Runnable {
    final VideoAnimationEndListener listener;

    HideViewRunnable(VideoAnimationEndListener videoAnimationEndListener) {
        this.listener = videoAnimationEndListener;
    }

    @Override
    public void run() {
        listener.layout.removeView(listener.view);
    }
}
