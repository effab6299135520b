/*
 * Holds one interstitial and one banner from the AppLovin MAX SDK in static fields shared by every
 * caller. loadInterstitial builds and loads an interstitial, and its listener sets
 * interstitialReady on load and clears it on failure. Both show methods need loadInterstitial to
 * have run first, since they use interstitialAd directly; when the ad is ready they show it,
 * install a new listener, and on hide clear the flag and load the next ad.
 * showInterstitialThenStart also starts the given Intent once the ad closes or fails, or at once
 * when no ad is ready. loadBanner keeps its container hidden until a banner arrives.
 */
package com.telvezo.status;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;

public class AdManager {

    /**
     * The single shared interstitial, replaced by a new instance each time loadInterstitial gets
     * past its guard.
     */
    private static MaxInterstitialAd interstitialAd;
    /**
     * Set true only by the load listener's onAdLoaded. It is cleared on load failure, after an ad
     * is hidden, and in the fallback branches. While it is true, loadInterstitial does nothing.
     */
    private static boolean interstitialReady = false;
    /**
     * Package-visible and holds only the latest banner; each loadBanner call creates a new view.
     */
    static MaxAdView bannerAdView;

    public static void loadInterstitial(Activity activity) {

        // A load still in flight leaves the flag false, so calling again before onAdLoaded starts
        // a second load on a new instance.
        if (!interstitialReady && activity.getResources().getString(
                R.string.intersID_applovin) != null) {
            interstitialAd = new MaxInterstitialAd(activity.getResources().getString(
                    R.string.intersID_applovin), activity);


            // This listener only tracks readiness; a show method later swaps it for one that
            // reacts to hiding.
            interstitialAd.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd ad) {

                }

                @Override
                public void onAdCollapsed(MaxAd ad) {

                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    interstitialReady = true;
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                }

                @Override
                public void onAdHidden(MaxAd ad) {

                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    interstitialReady = false;
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                }
            });

            // Loading is asynchronous; the result reaches the listener above, not this method.
            interstitialAd.loadAd();
        }
    }

    public static void loadBanner(Activity activity,
                                  LinearLayout llAdContainer) {
        if (activity.getResources().getString(
                R.string.bannerID_applovin) != null) {
            // The container stays GONE until onAdLoaded shows it, so a failed load leaves no empty
            // space.
            llAdContainer.setVisibility(View.GONE);

            bannerAdView = new MaxAdView(activity.getResources().getString(
                    R.string.bannerID_applovin), activity);

            bannerAdView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd ad) {

                }

                @Override
                public void onAdCollapsed(MaxAd ad) {

                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    llAdContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                }

                @Override
                public void onAdHidden(MaxAd ad) {

                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {

                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                }
            });

            // The view is attached before loadAd, so the container only needs to be made visible
            // when the ad arrives.
            llAdContainer.addView(bannerAdView);
            bannerAdView.loadAd();
        }
    }

    public static void showInterstitialThenStart(final Activity activity, final Intent intent) {

        // Both the SDK's own readiness and the flag set by the load listener must hold before
        // showing.
        if (interstitialAd.isReady() && interstitialReady) {

            interstitialAd.showAd();
            interstitialAd.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd ad) {

                }

                @Override
                public void onAdCollapsed(MaxAd ad) {

                }

                @Override
                public void onAdLoaded(MaxAd ad) {

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    // The flag is cleared before loadInterstitial because that method returns
                    // without loading while the flag is true.
                    interstitialReady = false;
                    activity.startActivity(intent);
                    loadInterstitial(activity);
                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    // Navigation still happens when loading or displaying fails, so the user is
                    // never left stuck on the ad.
                    activity.startActivity(intent);
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    activity.startActivity(intent);
                }
            });


        }
        else
        {
            // The flag is cleared so the reload below passes loadInterstitial's guard; the Intent
            // starts at once, without waiting for an ad.
            interstitialReady = false;
            loadInterstitial(activity);
            activity.startActivity(intent);
        }

    }

    /**
     * Same flow as showInterstitialThenStart, but nothing is launched afterwards; the caller goes
     * on right away.
     */
    public static void showInterstitial(final Activity activity) {

        if (interstitialAd.isReady() && interstitialReady) {

            interstitialAd.showAd();
            interstitialAd.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd ad) {

                }

                @Override
                public void onAdCollapsed(MaxAd ad) {

                }

                @Override
                public void onAdLoaded(MaxAd ad) {

                }

                @Override
                public void onAdDisplayed(MaxAd ad) {

                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    interstitialReady = false;
                    loadInterstitial(activity);
                }

                @Override
                public void onAdClicked(MaxAd ad) {

                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                }
            });

        }
        else
        {
            // No ad is shown here; the flag is cleared and a fresh load is requested for the next
            // call.
            loadInterstitial(activity);
            interstitialReady = false;
            loadInterstitial(activity);
        }

    }

}
