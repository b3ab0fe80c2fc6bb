/*
 * Wraps an openadsdk rewarded video in the BaseAd lifecycle, using the same manager, loader and
 * slot steps as the interstitial but with init and load kept separate. The loaded ad is stored in
 * rewardAd and shown by restoreState. The listeners it attaches grant the reward only when the SDK
 * verifies it, and they track download progress in rewardState to pick the toast shown on the
 * video bar. Closing the ad only clears it, so a new ad appears only after load is called again.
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
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.talvavia.ad.util.DisplayUtils;
import com.talvavia.adbase.BaseAd;
import com.talvavia.adbase.callback.AdShowCallback;
import com.talvavia.adbase.init.AdInitCallback;

public class RewardVideoAd extends BaseAd<ToutiaoAdConfig> {
    /**
     * Set in onAppInit and dereferenced in init, so onAppInit must run before init.
     */
    TTAdManager adManager;
    AdSlot adSlot;
    TTAdNative adNative;

    TTRewardVideoAd rewardAd;
    int rewardState = 1; //1 等待  2 下载中  3下载完成

    public RewardVideoAd(ToutiaoAdConfig config) {
        super(config);
    }

    /**
     * Unlike the interstitial, init does not load an ad; load must be called afterwards.
     */
    @Override
    public void init(Activity context) {
        // Permission is requested through the factory instance for this activity, not through the
        // stored adManager.
        TTAdManagerFactory.getInstance(context).requestPermissionIfNecessary(context);
        // Both dimensions of the accepted image size come from DisplayUtils width helpers.
        int screenWidth = DisplayUtils.getLandscapeWidth(context);
        int screenHeight = DisplayUtils.getPortraitWidth(context);
        // Unlike the interstitial slot, this one carries the config's userId and sets no deep-link
        // flag.
        adSlot = new AdSlot.Builder()
                .setCodeId(getAd().adId)
                .setUserID(getAd().userId)
                .setImageAcceptedSize(screenWidth, screenHeight)
                .setAdCount(1)
                .setOrientation(2)
                .build();
        adNative = this.adManager.createAdNative(context);
        reportEvent("toutiao_tag","init");
    }

    @Override
    public void restoreState(final Activity activity, boolean hide, Object obj, AdShowCallback callBack) {
        super.restoreState(activity, hide, obj, callBack);
        // When no ad is stored this call does nothing and, unlike the interstitial, starts no
        // load.
        if (rewardAd != null) {
            reportEvent("toutiao_tag","show ad");
            // Resetting to 1 before each show makes a new display start from the first toast text,
            // even if an earlier ad finished downloading.
            rewardState = 1;
            rewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                @Override
                public void onAdShow() {
                    reportEvent("toutiao_tag","on ad show");
                }

                @Override
                public void onAdVideoBarClick() {
                    reportEvent("toutiao_tag","on ad video bar click");
                    String state = "开始下载";
                    // Example: after onDownloadActive sets 2, the toast uses the in-progress text;
                    // after onDownloadFinished sets 3, it uses the downloaded text; any other
                    // value keeps the start text.
                    if (rewardState == 2) {
                        state = "下载中...";
                    } else if (rewardState == 3) {
                        state = "已下载";
                    }
                    Toast.makeText(activity, state, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onAdClose() {
                    reportEvent("toutiao_tag","on ad close");
                    // Clearing the ad makes isReady false until load gets a new one. No reload
                    // starts here.
                    if(rewardAd!=null){
                        rewardAd = null;
                    }
                }

                //视频播放完成回调
                @Override
                public void onVideoComplete() {
                    reportEvent("toutiao_tag","on ad video complete");
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                    reportEvent("toutiao_tag","on ad reward verify, verify:"+rewardVerify +" amount:"+rewardAmount +" name:"+rewardName);
                    // release runs only for a verified reward; otherwise notifyError is given a
                    // message instead.
                    if (rewardVerify) {
                        release();
                    } else {
                        notifyError("完整观看广告,才有奖励哦～");
                    }

                }
            });
            rewardAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    reportEvent("toutiao_tag","download on idle");
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    reportEvent("toutiao_tag","download active");
                    // This value drives the toast text chosen in onAdVideoBarClick.
                    rewardState = 2;
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    reportEvent("toutiao_tag","download Paused");
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    reportEvent("toutiao_tag","download failed");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    reportEvent("toutiao_tag","download finished");
                    rewardState = 3;
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    reportEvent("toutiao_tag","download installed");
                }
            });
            // Listeners are attached first, so callbacks from this display reach them.
            rewardAd.showRewardVideoAd(activity);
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
        return rewardAd != null;
    }

    @Override
    public void load(Activity activity) {
        // When the loader is missing, init is run and no load is attempted; load has to be
        // called again.
        if (adNative != null) {
            reportEvent("toutiao_tag","load");
            // notifyLoad fires before the asynchronous request, whatever its outcome.
            notifyLoad();
            adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    // Errors are only reported; rewardAd keeps whatever it held before.
                    reportEvent("toutiao_tag","error code = " +i +", des = "+s);
                }

                // Caching is ignored; the ad counts as ready as soon as onRewardVideoAdLoad stores
                // it.
                @Override
                public void onRewardVideoCached() {

                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                    reportEvent("toutiao_tag","onRewardVideoAdLoad");
                    rewardAd = ttRewardVideoAd;
                }
            });
        } else {
            init(activity);
        }
    }

    @Override
    public void destroy(Activity activity) {
        // After this, load first needs init to rebuild the loader, and then a second load call to
        // fetch an ad.
        if(adNative!=null){
            adNative = null;
        }
        if(rewardAd!=null){
            rewardAd = null;
        }
    }
}
