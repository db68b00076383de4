package com.adcolony.sdk;

/** Stand-in for the ad SDK's zone (see AdColony): it holds nothing. */
public class AdColonyZone {
}
