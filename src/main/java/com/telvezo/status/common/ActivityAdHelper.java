package com.telvezo.status.common;

import android.app.Activity;

import com.telvezo.status.AdManager;

/**
 * Ad set-up for one screen. The interstitial that AdManager.showInterstitial shows later is loaded
 * here.
 */
public class ActivityAdHelper {

    public ActivityAdHelper(Activity activity) {
        AdManager.loadInterstitial(activity);
    }
}
