/*
 * Ignores the ids and options, and no request ever reaches onRequestNotFilled, which AdColony
 * calls when it has no ad.
 */
package com.adcolony.sdk;

import android.app.Activity;

/**
 * Stand-in for the AdColony ad SDK, which no registry here serves: no network and no keys. It
 * fills every request at once with a plain placeholder ad, so that the caller's listeners run.
 */
public class AdColony {
    private static Activity activity;

    public static void configure(Activity activity, AdColonyAppOptions options, String appId, String zoneId) {
        AdColony.activity = activity;
    }

    public static void requestAdView(String zoneId, AdColonyAdViewListener listener, AdColonyAdSize size,
                                     AdColonyAdOptions options) {
        listener.onRequestFilled(new AdColonyAdView(activity, size));
    }

    public static void requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        requestInterstitial(zoneId, listener, null);
    }

    public static void requestInterstitial(String zoneId, AdColonyInterstitialListener listener,
                                           AdColonyAdOptions options) {
        listener.onRequestFilled(new AdColonyInterstitial());
    }
}
