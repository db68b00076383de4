package com.adcolony.sdk;

/** Stand-in for the ad SDK's banner sizes (see AdColony), in dp. */
public class AdColonyAdSize {
    public static final AdColonyAdSize BANNER = new AdColonyAdSize(320, 50);
    final int width, height;

    AdColonyAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
