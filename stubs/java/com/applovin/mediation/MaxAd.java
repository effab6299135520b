// Stand-in for AppLovin MAX's com.applovin.mediation.MaxAd: the ad handed to the listener callbacks.
package com.applovin.mediation;

public interface MaxAd {
}
