package com.telvezo.status.profile;

/**
 * The app's ad settings as getAllAds.php answers them. A status of 0 means a banner is shown.
 */
public class AdData {

    private int status;
    private String adId;

    public int getStatus() {
        return status;
    }

    public String getAdId() {
        return adId;
    }

    /**
     * The settings name no screen, so there is nothing to load here: the caller keeps them.
     */
    public void apply() {
    }
}
