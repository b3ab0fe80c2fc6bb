package com.talvavia.ad.model;

import java.util.ArrayList;

/**
 * The server's ad configuration as the ad groups use it: the main switch, and the grades of the
 * interstitial (banner), video and native (table) ads.
 */
public class AdGradeConfig {
    public boolean enabled;
    public ArrayList<AdPair<Integer>> bannerGrades = new ArrayList<>();
    public ArrayList<AdPair<Integer>> videoGrades = new ArrayList<>();
    public ArrayList<AdPair<Integer>> tableGrades = new ArrayList<>();

    public boolean isEnabled() {
        return enabled;
    }
}
