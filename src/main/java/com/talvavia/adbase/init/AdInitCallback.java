package com.talvavia.adbase.init;

/**
 * Passed to each ad when the app sets the ad networks up (BaseAd.onAppInit).
 */
public class AdInitCallback {
}
