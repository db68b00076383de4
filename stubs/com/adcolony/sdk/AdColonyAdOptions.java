package com.adcolony.sdk;

/** Stand-in for the ad SDK's request options (see AdColony): it holds nothing. */
public class AdColonyAdOptions {
}
