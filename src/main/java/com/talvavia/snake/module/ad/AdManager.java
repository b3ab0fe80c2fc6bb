/*
 * Registers the app's ad sources with the ad library. init registers a splash ad first and wraps
 * the caller's listener. It then binds an AdProvider: the provider's builder supplies three lists
 * of ad objects, and its request method fetches the server ad config through AdManager2 and
 * converts it into the library's grade config. The library's callback is called on both success
 * and failure (with ads disabled on failure), so it receives a config either way. GDT placements
 * use an AdPlacementConfig of app id, placement id and short name; Toutiao ones use a
 * ToutiaoAdConfig that also carries an app name and the logged-in uid.
 */
package com.talvavia.snake.module.ad;

import android.app.Application;
import android.content.Context;

import com.talvavia.ad.AdLoadHelper;
import com.talvavia.ad.SplashAdManager;
import com.talvavia.ad.listener.AdConfigCallback;
import com.talvavia.ad.listener.AdProvider;
import com.talvavia.ad.listener.AdShowListener;
import com.talvavia.ad.model.AdConfigBuilder;
import com.talvavia.ad.model.AdPair;
import com.talvavia.adbase.BaseAd;
import com.talvavia.adbase.AdRegistry.AdType;
import com.talvavia.adbase.model.AdPlacementConfig;
import com.talvavia.adbase.init.AdInitCallback;
import com.talvavia.libgdt.GdtInterstitialAd;
import com.talvavia.libgdt.GdtModeInterstitialAd;
import com.talvavia.libgdt.GdtModeVideoAd;
import com.talvavia.libgdt.GdtNativeAd;
import com.talvavia.libgdt.GdtSplashAd;
import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.lib.util.screen.AppInfo;
import com.talvavia.snake.model.entity.ad.AdConfig;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.toutiao.InterstitialAd;
import com.talvavia.toutiao.RewardVideoAd;

import java.util.ArrayList;

public class AdManager {
    /**
     * One shared AdInitCallback instance is passed to bindAdSource.
     */
    private static AdInitCallback adLoader = new AdInitCallback();

    public static void init(final Application application, AdShowListener showListener) {
        // The splash ad is registered before the other sources are bound.
        initSplashAd(application.getBaseContext(), showListener);
        AdLoadHelper.bindAdSource(new AdProvider() {
            @Override
            public AdConfigBuilder getAdConfigBuilder() {
                // The builder slots take the lists as written here: splash from
                // getInterstitialAds, interstitial from getVideoAds, and reward from getCustomAds.
                return AdConfigBuilder.create(application)
                        .withSplashAds(getInterstitialAds())
                        .withInterstitialAds(getVideoAds())
                        .withRewardAds(getCustomAds());
            }

            @Override
            public void request(final AdConfigCallback callback) {
                final com.talvavia.ad.model.AdGradeConfig adConfig2 = new com.talvavia.ad.model.AdGradeConfig();

                // The listener type is written in full because the simple name AdConfigCallback is
                // already imported from the ad library.
                AdManager2.getInstance().loadAd(new com.talvavia.snake.module.network.api.ad.AdConfigCallback.AdConfigListener() {
                    @Override
                    public void onSuccess(AdConfig resp, String from) {
                        // The main switch sets enabled, and each grade list is copied as id and
                        // grade pairs: interstitial grades into bannerGrades, video grades into
                        // videoGrades, and excessive grades into tableGrades.
                        adConfig2.enabled = resp.isMainSwtichOpen();
                        for (AdConfig.IntertitialGrade ig : resp.intertitialGrades) {
                            adConfig2.bannerGrades.add(new AdPair<Integer>(ig.id, ig.grade));
                        }
                        for (AdConfig.VideoGrade vg : resp.videoGrades) {
                            adConfig2.videoGrades.add(new AdPair<Integer>(vg.id, vg.grade));
                        }
                        for (AdConfig.ExcessiveAdGrade vg : resp.excessiveGrades) {
                            adConfig2.tableGrades.add(new AdPair<Integer>(vg.id, vg.grade));
                        }

                        if (callback != null) {
                            callback.onConfigLoaded(adConfig2);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // On failure, ads are turned off in the config, and the callback still
                        // receives it.
                        adConfig2.enabled = false;
                        if (callback != null) {
                            callback.onConfigLoaded(adConfig2);
                        }
                    }
                });
            }
        }, adLoader, showListener);
    }

    private static void initSplashAd(final Context context, final AdShowListener outterListener) {
        final AdPlacementConfig gdtConfig2 = new AdPlacementConfig("GDT_APP_ID", "GDT_SPLASH_POS_ID", "gdt_splash");

        GdtSplashAd gdtSplashAd = new GdtSplashAd(gdtConfig2);

        SplashAdManager.getInstance().registerAd(gdtSplashAd);
        SplashAdManager.getInstance().setListener(new AdShowListener() {
            @Override
            public void onAdReady(AdType adType, String adName) {
                // Each ready event is logged to analytics with the ad name, "request" and the app
                // channel before it is forwarded.
                Analytics.trackEventWithParam(context, adName, "request", AppInfo.getChannel());
                if (outterListener != null) {
                    outterListener.onAdReady(adType, adName);
                }
            }

            @Override
            public void onAdFailed(AdType adType, String adName) {
                // Failures and clicks are forwarded unchanged, with no analytics.
                if (outterListener != null) {
                    outterListener.onAdFailed(adType, adName);
                }
            }

            @Override
            public void onClick(AdType adType, String adName) {
                if (outterListener != null) {
                    outterListener.onClick(adType, adName);
                }
            }
        });
    }

    private static ArrayList<BaseAd> getInterstitialAds() {
        ArrayList<BaseAd> list = new ArrayList<>();
        //gdt插屏广告
        final AdPlacementConfig gdtConfig2 = new AdPlacementConfig("GDT_APP_ID", "GDT_INTERSTITIAL_POS_ID", "gdt");
        final GdtInterstitialAd gdtInterstitialAd = new GdtInterstitialAd(gdtConfig2);
        // The list holds the GDT standard interstitial, then the GDT template interstitial, then
        // the Toutiao interstitial.
        list.add(gdtInterstitialAd);

        //gdt模板插屏广告
        final AdPlacementConfig gdtModeConfig2 = new AdPlacementConfig("GDT_APP_ID", "GDT_TEMPLATE_INTERSTITIAL_POS_ID", "gdt2");
        final GdtModeInterstitialAd gdtModeInterstitialAd = new GdtModeInterstitialAd(gdtModeConfig2);
        list.add(gdtModeInterstitialAd);

        //头条插屏广告
        com.talvavia.toutiao.ToutiaoAdConfig tadConfig2 = new com.talvavia.toutiao.ToutiaoAdConfig("TOUTIAO_APP_ID", "TOUTIAO_INTERSTITIAL_SLOT_ID", "toutiao");
        tadConfig2.appName = "贪吃蛇大作战";
        // userId is the logged-in uid at the moment this list is built.
        tadConfig2.userId = LoginUserStore.getUid();
        final InterstitialAd interstitialAd = new InterstitialAd(tadConfig2);
        list.add(interstitialAd);

        return list;
    }

    private static ArrayList<BaseAd> getVideoAds() {
        ArrayList<BaseAd> list = new ArrayList<>();
        //gdt视频广告
        AdPlacementConfig gdtConfig2 = new AdPlacementConfig("GDT_APP_ID", "GDT_VIDEO_POS_ID", "gdt_video");

        // The video list pairs a GDT template video ad with a Toutiao reward video ad.
        GdtModeVideoAd gdtVideoAd = new GdtModeVideoAd(gdtConfig2);
        list.add(gdtVideoAd);

        //头条视频广告
        com.talvavia.toutiao.ToutiaoAdConfig tadConfig2 = new com.talvavia.toutiao.ToutiaoAdConfig("TOUTIAO_APP_ID", "TOUTIAO_VIDEO_SLOT_ID", "toutiao");
        tadConfig2.appName = "贪吃蛇大作战";
        tadConfig2.userId = LoginUserStore.getUid();
        RewardVideoAd rewardVideoAd = new RewardVideoAd(tadConfig2);
        list.add(rewardVideoAd);
        return list;
    }

    private static ArrayList<BaseAd> getCustomAds() {
        ArrayList<BaseAd> list = new ArrayList<>();

        //gdt自定义广告
        AdPlacementConfig gdtConfig2 = new AdPlacementConfig("GDT_APP_ID", "GDT_CUSTOM_POS_ID", "gdt_custom");
        // The custom list holds a single GDT native ad.
        GdtNativeAd gdtNativeAd = new GdtNativeAd(gdtConfig2);
        list.add(gdtNativeAd);

        return list;
    }

}
