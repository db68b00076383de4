package com.adcolony.sdk;

/** Stand-in for the ad SDK's app options (see AdColony): it holds nothing. */
public class AdColonyAppOptions {
    /**
     * Keeps no setting, unlike AdColony's options.
     */
    public AdColonyAppOptions setKeepScreenOn(boolean keepScreenOn) {
        return this;
    }
}
