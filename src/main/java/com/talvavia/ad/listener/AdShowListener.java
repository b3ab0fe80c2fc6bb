package com.talvavia.ad.listener;

import com.talvavia.adbase.AdRegistry.AdType;

/**
 * The app's report of ad events by kind and ad (the server counts them): ready, failed, clicked,
 * closed.
 */
public interface AdShowListener {
    void onAdReady(AdType adType, String adId);

    void onAdFailed(AdType adType, String adId);

    void onClick(AdType adType, String adId);

    default void onAdClosed(AdType adType, String adId) {
    }
}
