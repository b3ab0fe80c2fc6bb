/*
 * A splash variant of the native ad flow. init creates the SDK native ad with app-download
 * confirmation turned off and loads one item; onADLoaded stores it and calls show at once.
 * restoreState checks isReady, copies the icon, title and description into an AdInfo for
 * loadListener, and calls release. bindView reports exposure and also tells loadListener the ad
 * was shown. Unlike the native banner, load results never change focus, and no images are
 * preloaded.
 */
package com.talvavia.libgdt;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;
import com.talvavia.ad.util.AppStateHelper;
import com.talvavia.adbase.BannerAd;
import com.talvavia.adbase.callback.AdShowCallback;
import com.talvavia.adbase.model.AdPlacementConfig;
import com.talvavia.adbase.model.AdInfo;

import java.util.List;

/**
 * 开屏 adData绑定数据调用show 调用bindview
 */
public class GdtSplashAd extends BannerAd {

    private NativeAD nativeAd;
    private NativeADDataRef adData;

    public GdtSplashAd(AdPlacementConfig ad) {
        super(ad);
    }

    @Override
    public void init(final Activity activity) {
        nativeAd = new NativeAD(activity, getAd().appId, getAd().adId, new NativeAD.NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> list) {
                if (list != null && list.size() > 0) {
                    adData = list.get(0);
                    reportEvent("gdt_splash", "ad ready");
                    // Display starts as soon as an item arrives; this class never signals focus.
                    show(activity);
                } else {
                    notifyError("ad null");
                }

            }

            @Override
            public void onNoAD(AdError adError) {
                reportEvent("gdt_splash" ,"no ad" + adError.getErrorMsg());
                notifyError(adError.getErrorMsg());
            }

            @Override
            public void onADStatusChanged(NativeADDataRef ah) {

            }

            @Override
            public void onADError(NativeADDataRef ah, AdError adError) {
                reportEvent("gdt_splash", "ad fail:调用原生广告统计方法出错,错误码：" + adError.toString());
                notifyError(adError.getErrorMsg());
            }
        });

        nativeAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
        load(activity);
    }

    @Override
    public void restoreState(Activity activity, boolean updateConfig, Object pageController, AdShowCallback listener) {
        super.restoreState(activity, updateConfig, pageController, listener);
        if (!isReady(activity)) {
            notifyError("init error");
            return;
        }
        reportEvent("gdt_splash", "show ad");
        AdInfo ciAd = new AdInfo();
        ciAd.logoRes = R.drawable.gdt_logo;

        ciAd.iconUrl = adData.getIconUrl();
        ciAd.title = adData.getTitle();
        ciAd.description = adData.getDesc();

        if (loadListener != null) {
            loadListener.onAdLoaded(ciAd);
        }
        release();
    }


    @Override
    public void onClicked(View view) {//处理点击上报的方法
        if (adData != null) {adData.onClicked(view);}
        notifyClick();
    }

    @Override
    public boolean canShow(Context context) {
        // The app-active check runs first, so no ad is offered while the app is active, whatever
        // the ad data.
        if (AppStateHelper.isAppActive(context)) {return false;}
        if (adData == null) {return false;}

        boolean isAPP =adData.isAPP();
        int appStatus = adData.getAPPStatus();

        // 0: 未安装, 2: 可更新
        return isAPP && (appStatus == 0 || appStatus == 2);
    }

    @Override
    public void bindView(View view) {
        if (adData != null) {adData.onExposured(view);}
        notifyShow();
        // Besides the show notification, the listener is told directly that the splash is on
        // screen.
        if (loadListener != null) {loadListener.onAdShown();}
    }

    @Override
    public boolean isReady(Activity activity) {
        // Only pattern type 1 counts as ready, so restoreState reports an init error for any other
        // type.
        return adData != null && adData.getAdPatternType() == 1;
    }

    @Override
    public void load(Activity activity) {
        // Does nothing when nativeAd is null; destroy clears it and only init creates it again.
        if (nativeAd != null) {
            reportEvent("gdt_splash", "load ad");
            nativeAd.loadAD(1);
            notifyLoad();
        }
    }

    @Override
    public void destroy(Activity activity) {
        // Clearing adData makes isReady and canShow false until init loads a new ad.
        if (adData != null) {
            adData = null;
        }
        if (nativeAd != null) {
            nativeAd = null;
        }
    }

}
