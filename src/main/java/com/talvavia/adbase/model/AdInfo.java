package com.talvavia.adbase.model;

/**
 * The content of an ad the app draws itself: texts, image urls, the network's logo (url or
 * resource) and the ad-type badge.
 */
public class AdInfo {
    public String title;
    public String description;
    public String iconUrl;
    public String imageUrl;
    public String logoUrl;
    public int logoRes;
    public int adTypeIcon;
}
