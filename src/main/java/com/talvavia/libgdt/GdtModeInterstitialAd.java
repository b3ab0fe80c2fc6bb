/*
 * Shows an SDK native express ad as an interstitial through GDTModeView. init sizes the ad box to
 * 16:9 within the screen, creates the express ad and requests one view; onADLoaded keeps the first
 * view and signals focus gained. restoreState only asks that view to render. The actual display
 * happens in a task posted from onRenderSuccess, and the close callback given to GDTModeView
 * releases, destroys the view and loads a replacement. isReady needs both the express ad and a
 * loaded view, and destroy drops only the view, so load can reuse the express ad.
 */
package com.talvavia.libgdt;

import android.app.Activity;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.talvavia.ad.util.DisplayUtils;
import com.talvavia.ad.widget.GDTModeView;
import com.talvavia.adbase.BaseAd;
import com.talvavia.adbase.callback.AdShowCallback;
import com.talvavia.adbase.model.AdPlacementConfig;

import java.util.List;

public class GdtModeInterstitialAd extends BaseAd {

    private NativeExpressAD expressAd;
    private NativeExpressADView expressView;

    public GdtModeInterstitialAd(AdPlacementConfig ad) {
        super(ad);
    }

    @Override
    public void init(final Activity activity) {
        reportEvent("gdt_mode_interstitial","init");

        // These two pixel values serve as the available width and height for the ad box computed
        // below.
        float width = DisplayUtils.getLandscapeWidth(activity);
        float height = DisplayUtils.getPortraitWidth(activity);

        float ratio = width / height;

        float cWidth = width;
        float cHeight = height;

        // Fits the largest 16:9 box into the available area. A 2400x1080 area gives a ratio of
        // 2.22, which is above 1.78, so the width shrinks to 1080*16/9 = 1920. A 1920x1200 area
        // gives 1.6, so the height becomes 1920*9/16 = 1080.
        if (ratio > 16f / 9f) {//宽高比大于16:9 以height为基准
            cWidth = 16f / 9f * cHeight;
        } else {//否则 以width为基准
            cHeight = cWidth / (16f / 9f);
        }

        // The SDK size is given in dp, so both pixel sizes are converted first.
        ADSize adSize = new ADSize(DisplayUtils.pxToDp(activity, cWidth), DisplayUtils.pxToDp(activity, cHeight));
        expressAd = new NativeExpressAD(activity, adSize, getAd().appId, getAd().adId, new NativeExpressAD.NativeExpressADListener() {
            @Override public void onADLoaded(List<NativeExpressADView> list) {
                // A null or empty list is ignored here, which leaves isReady false; only onNoAD
                // reports a failure.
                if (list != null && list.size() > 0) {
                    reportEvent("gdt_mode_interstitial","ad load : size "+  list.size());
                    expressView = list.get(0);
                    onFocusChanged(activity, true);
                }
            }

            @Override public void onRenderFail(NativeExpressADView view) {
                reportEvent("gdt_mode_interstitial","render fail");
                destroy(activity);
                notifyError("render fail");
            }

            @Override public void onRenderSuccess(NativeExpressADView view) {
                reportEvent("gdt_mode_interstitial","render success");
                // Display is deferred through handler. expressView is checked again inside the
                // task, because destroy can clear it before the task runs.
                handler.post(new Runnable() {
                    @Override public void run() {
                        if (null != expressView) {
                            GDTModeView.show(activity, expressView, new Runnable() {
                                @Override
                                public void run() {
                                    // Runs when the ad view closes: the used view is destroyed and
                                    // load requests the next one with the same express ad.
                                    release();
                                    destroy(activity);
                                    load(activity);
                                }
                            });
                            notifyShow();
                        }
                    }
                });
            }

            @Override public void onADExposure(NativeExpressADView view) {
                reportEvent("gdt_mode_interstitial", "ad exposure");
            }

            @Override public void onADClicked(NativeExpressADView view) {
                reportEvent("gdt_mode_interstitial", "ad click");
                notifyClick();
            }

            @Override public void onADClosed(NativeExpressADView view) {
                reportEvent("gdt_mode_interstitial","on close");
                notifyClose();
            }

            @Override public void onADLeftApplication(NativeExpressADView view) {
            }

            @Override public void onADOpenOverlay(NativeExpressADView view) {
            }

            @Override public void onADCloseOverlay(NativeExpressADView view) {
            }


            @Override public void onNoAD(AdError adError) {
                reportEvent("gdt_mode_interstitial", "onNoAD: " + adError.getErrorMsg());
                notifyError(adError.getErrorMsg());
                onFocusChanged(activity, false);
            }


        });
        load(activity);
    }

    @Override
    public void restoreState(Activity activity, boolean updateConfig, Object pageController, AdShowCallback listener) {
        super.restoreState(activity, updateConfig, pageController, listener);
        // Without a loaded view this returns without rendering and without any notify call.
        if (expressAd == null || expressView == null) { return; }

        reportEvent("gdt_mode_interstitial", "show");
        expressView.render();
    }

    @Override
    public boolean isReady(Activity activity) {
        return expressView != null && expressAd!=null;
    }

    @Override
    public void load(Activity activity) {
        if (expressAd != null) {
            reportEvent("gdt_mode_interstitial", "load");
            // Requests one ad; only the first view from onADLoaded is kept in any case.
            expressAd.loadAD(1);
            notifyLoad();
        } else {
            init(activity);
        }
    }

    @Override
    public void destroy(Activity activity) {
        if (expressView != null) {
            expressView.destroy();
            expressView = null;
        }
    }

}
