/*
 * Removes the listener's image view from its layout when run, after the fade-out animation has
 * ended.
 */
package com.telvezo.status;

class RemoveViewRunnable implements Runnable {

    final AnimationEndListener animationListener;
    RemoveViewRunnable(AnimationEndListener animationListener){
        this.animationListener = animationListener;
    }
    @Override
    public void run() {
        animationListener.layout.removeView(animationListener.view);
    }
}
