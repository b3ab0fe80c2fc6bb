/*
 * Wraps an openadsdk interstitial ad in the shared BaseAd lifecycle. onAppInit configures the SDK
 * manager with the app id and name from the config, and init creates the loader and ad slot, then
 * loads. load requests an ad asynchronously and stores it in interactionAd, which isReady tests.
 * restoreState shows the stored ad with click, dismiss and download listeners; dismissing the ad
 * clears the field and requests the next one. destroy drops the loader and the ad, so the
 * following load goes through init again.
 */
package com.talvavia.toutiao;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.talvavia.adbase.BaseAd;
import com.talvavia.adbase.callback.AdShowCallback;
import com.talvavia.adbase.init.AdInitCallback;

/**
 * 插屏广告
 */
public class InterstitialAd  extends BaseAd<ToutiaoAdConfig> {

    /**
     * Interstitial ad. adManager is only set in onAppInit, which must therefore run before init or
     * load.
     */
    private AdSlot adSlot;
    /**
     * Created in init; while it is null, load routes to init instead of making a request.
     */
    private TTAdNative adNative;
    /**
     * Holds the most recently loaded ad; null means nothing is ready to show.
     */
    private TTInteractionAd interactionAd;
    private TTAdManager adManager;
    public InterstitialAd(ToutiaoAdConfig config) {
        super(config);
    }

    @Override
    public void init(Activity context) {
        reportEvent("toutiao_interstitial","init ad");
        adManager.requestPermissionIfNecessary(context);
        //创建TTAdNative对象,用于调用广告请求接口
        adNative = adManager.createAdNative(context);

        // Requests one ad per load, with deep links allowed and an accepted image size of 900 by
        // 600, using the ad id from the config.
        adSlot = new AdSlot.Builder()
                .setCodeId(getAd().adId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(900, 600)
                .setOrientation(2)
                .build();
        load(context);
    }

    @Override
    public void restoreState(final Activity activity, boolean hide, Object obj, AdShowCallback callBack) {
        super.restoreState(activity, hide, obj, callBack);
        // With no ad stored, nothing is shown on this call; a load is started so a later call can
        // show one.
        if (isReady(activity)) {
            reportEvent("toutiao_interstitial","show");

            //设置广告互动监听回调
            interactionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    notifyClick();
                    reportEvent("toutiao_interstitial","on click");
                }

                @Override
                public void onAdDismiss() {
                    notifyClose();
                    reportEvent("toutiao_interstitial","on close");
                    // Clearing the ad makes isReady false until the reload below stores a fresh
                    // one.
                    if(interactionAd!=null){
                        interactionAd=null;
                    }
                    //广告关闭后，重新拉取下一条广告
                    load(activity);
                }

                @Override
                public void onAdShow() {
                    notifyShow();
                    reportEvent("toutiao_interstitial","on show");
                    // release runs once the ad is displayed, not on click or dismiss.
                    release();
                }
            });
            // Every download stage is both reported and shown to the user as a short toast.
            interactionAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    reportEvent("toutiao_interstitial","点击开始下载");
                    Toast.makeText(activity, "点击开始下载", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    reportEvent("toutiao_interstitial","下载中");
                    Toast.makeText(activity, "下载中", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                             String appName) {
                    reportEvent("toutiao_interstitial","下载暂停");
                    Toast.makeText(activity, "下载暂停", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                             String appName) {
                    reportEvent("toutiao_interstitial","下载失败");
                    Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    reportEvent("toutiao_interstitial","下载完成");
                    Toast.makeText(activity, "下载完成", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    reportEvent("toutiao_interstitial","安装完成");
                    Toast.makeText(activity, "安装完成", Toast.LENGTH_SHORT).show();
                }
            });
            // Listeners are attached before showing, so callbacks from this display reach them.
            interactionAd.showInteractionAd(activity);
        } else {
            //广告没有命中的话,重新加载广告
            load(activity);
        }
    }

    @Override
    public void onAppInit(Application application, AdInitCallback callback) {
        super.onAppInit(application, callback);
        adManager = TTAdManagerFactory.getInstance(application);
        adManager.setAppId(getAd().appId);
        adManager.setName(getAd().appName);
        adManager.setAllowShowNotifiFromSDK(false);
    }

    @Override
    public boolean isReady(Activity activity) {
        return interactionAd != null;
    }

    /**
     * When the loader does not exist yet, init builds it, and init then calls load again.
     */
    @Override
    public void load(Activity activity) {
        // notifyLoad fires before the request goes out, whether or not the request later succeeds.
        if(adNative!=null){
            notifyLoad();
            reportEvent("toutiao_interstitial","load ad");
            adNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
                @Override
                public void onError(int i, String s) {
                    // A failed request is only reported; interactionAd keeps its previous value,
                    // so isReady is unchanged.
                    reportEvent("toutiao_interstitial","error code= "+i +"  error="+s);
                }

                @Override
                public void onInteractionAdLoad(TTInteractionAd ttInteractionAd) {
                    // This arrives asynchronously; from here on, isReady returns true.
                    interactionAd = ttInteractionAd;
                    reportEvent("toutiao_interstitial","ad loaded");
                }
            });
        }else {
            init(activity);
        }
    }

    @Override
    public void destroy(Activity activity) {
        // adManager and adSlot are kept; only the loader and the ad are dropped.
        if(adNative!=null){
            adNative=null;
        }
        if(interactionAd!=null){
            interactionAd=null;
        }
    }
}
