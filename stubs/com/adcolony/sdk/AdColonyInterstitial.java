package com.adcolony.sdk;

import android.util.Log;

/** Stand-in for the ad SDK's interstitial (see AdColony): show() opens nothing and logs one line. */
public class AdColonyInterstitial {
    public void show() {
        Log.i("AdColony", "interstitial shown");
    }

    /**
     * Never expires, unlike AdColony's interstitials.
     */
    public boolean isExpired() {
        return false;
    }
}
