package com.talvavia.ad.model;

import android.app.Application;

import com.talvavia.adbase.BaseAd;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads the app brings, by group, for AdLoadHelper: the interstitial, video and native (custom)
 * ads. The with* methods take the lists in the order the app's ad source hands them
 * (snake/module/ad/AdManager): its interstitials, its videos, its native ads.
 */
public class AdConfigBuilder {
    public final Application application;
    public List<BaseAd> interstitialIds = new ArrayList<>();
    public List<BaseAd> videoIds = new ArrayList<>();
    public List<BaseAd> customIds = new ArrayList<>();

    private AdConfigBuilder(Application application) {
        this.application = application;
    }

    public static AdConfigBuilder create(Application application) {
        return new AdConfigBuilder(application);
    }

    public AdConfigBuilder withSplashAds(List<BaseAd> interstitialAds) {
        interstitialIds = new ArrayList<>(interstitialAds);
        return this;
    }

    public AdConfigBuilder withInterstitialAds(List<BaseAd> videoAds) {
        videoIds = new ArrayList<>(videoAds);
        return this;
    }

    public AdConfigBuilder withRewardAds(List<BaseAd> customAds) {
        customIds = new ArrayList<>(customAds);
        return this;
    }
}
