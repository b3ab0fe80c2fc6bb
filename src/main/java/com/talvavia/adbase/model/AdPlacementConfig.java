package com.talvavia.adbase.model;

/**
 * One ad placement of an ad network: the app's id there, the placement (ad) id, and the tag the
 * managers know it by.
 */
public class AdPlacementConfig {
    public String appId;
    public String adId;
    public String tag;

    public AdPlacementConfig(String appId, String adId, String tag) {
        this.appId = appId;
        this.adId = adId;
        this.tag = tag;
    }
}
