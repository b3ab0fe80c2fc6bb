/*
 * Plays an SDK native express ad as a video ad in GDTModeView, with 16:9 sizing and a render
 * timeout. restoreState resets cancelled and renderSucceeded, calls render and schedules
 * RenderTimeoutTask for five seconds. If rendering has not succeeded by then, the task sets
 * cancelled and reports an error, and a later onRenderSuccess destroys the view instead of showing
 * it. On close the view is destroyed, a new load starts, and release runs only if the render had
 * succeeded. onResume re-runs init when no view is held, and onDestroy drops the view.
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

public class GdtModeVideoAd extends BaseAd {

    private NativeExpressAD expressAd;
    private NativeExpressADView expressView;

    /**
     * Set in onRenderSuccess and read by the timeout task and the close callback. It is cleared
     * before each render and after each close.
     */
    private boolean renderSucceeded = false;
    private RenderTimeoutTask timeoutTask;
    /**
     * Set only by the timeout task. Once set, a late render success destroys the view rather than
     * showing it. restoreState resets it for each new show.
     */
    private boolean cancelled = false;

    public GdtModeVideoAd(AdPlacementConfig ad) {
        super(ad);
    }

    @Override
    public void init(final Activity activity) {
        reportEvent("gdt_mode_video","init");

        float width = DisplayUtils.getLandscapeWidth(activity);
        float height = DisplayUtils.getPortraitWidth(activity);

        float ratio = width / height;

        float cWidth = width;
        float cHeight = height;

        // Same fitting as the interstitial: a 2400x1080 area yields a 1920x1080 box.
        if (ratio > 16f / 9f) {//宽高比大于16:9 以height为基准
            cWidth = 16f / 9f * cHeight;
        } else {//否则 以width为基准
            cHeight = cWidth / (16f / 9f);
        }

        ADSize adSize = new ADSize(DisplayUtils.pxToDp(activity, cWidth), DisplayUtils.pxToDp(activity, cHeight));
        expressAd = new NativeExpressAD(activity, adSize, getAd().appId, getAd().adId, new NativeExpressAD.NativeExpressADListener() {
            @Override public void onADLoaded(List<NativeExpressADView> list) {
                if (list != null && list.size() > 0) {
                    reportEvent("gdt_mode_video","ad load : size "+  list.size());
                    expressView = list.get(0);
                    onFocusChanged(activity, true);
                }
            }

            @Override public void onRenderFail(NativeExpressADView view) {
                reportEvent("gdt_mode_video","render fail");
                renderSucceeded = false;
                // Removes the pending timeout; otherwise it would still see renderSucceeded false
                // and report a second error.
                if(timeoutTask != null){
                    handler.removeCallbacks(timeoutTask);
                }
                destroy(activity);
                notifyError("render fail");
            }

            @Override public void onRenderSuccess(NativeExpressADView view) {
                reportEvent("gdt_mode_video","render success");
                renderSucceeded = true;
                handler.post(new Runnable() {
                    @Override public void run() {
                        // The timeout already fired and reported an error, so the rendered view is
                        // discarded instead of shown.
                        if(cancelled){
                            destroy(activity);
                            return;
                        }
                        if (null == expressView) {
                            notifyError("广告播放失败");
                            return;
                        }
                        GDTModeView.show(activity, expressView, 3, new Runnable() {
                            @Override
                            public void run() {
                                // On close the view is destroyed and the next load starts first.
                                // release runs only after a successful render; otherwise an error
                                // is sent. The timeout is then removed and the flag reset for the
                                // next show.
                                destroy(activity);
                                load(activity);
                                if(renderSucceeded){
                                    release();
                                }else{
                                    notifyError("广告播放失败");
                                }
                                if(timeoutTask != null){
                                    handler.removeCallbacks(timeoutTask);
                                }
                                renderSucceeded = false;
                            }
                        });
                        notifyShow();
                    }
                });
            }

            @Override public void onADExposure(NativeExpressADView view) {
                reportEvent("gdt_mode_video", "ad exposure");
            }

            @Override public void onADClicked(NativeExpressADView view) {
                reportEvent("gdt_mode_video", "ad click");
                notifyClick();
            }

            @Override public void onADClosed(NativeExpressADView view) {
                reportEvent("gdt_mode_video","on close");
                notifyClose();
            }

            @Override public void onADLeftApplication(NativeExpressADView view) {
            }

            @Override public void onADOpenOverlay(NativeExpressADView view) {
            }

            @Override public void onADCloseOverlay(NativeExpressADView view) {
            }


            @Override public void onNoAD(AdError adError) {
                reportEvent("gdt_mode_video", "onNoAD: " + adError.getErrorMsg());
                notifyError(adError.getErrorMsg());
                onFocusChanged(activity, false);
            }


        });
        load(activity);
    }

    @Override
    public void restoreState(Activity activity, boolean updateConfig, Object pageController, AdShowCallback listener) {
        super.restoreState(activity, updateConfig, pageController, listener);
        cancelled = false;
        if (expressAd == null || expressView == null) {
            // A show request without a loaded view reports an error here instead of returning
            // silently.
            notifyError("广告渲染失败");
            return;
        }

        renderSucceeded = false;
        expressView.render();
        reportEvent("gdt_mode_video", "show");

        // The timeout starts only after render is requested. Each call replaces timeoutTask, so
        // the callbacks can remove only the latest task.
        timeoutTask = new RenderTimeoutTask();
        handler.postDelayed(timeoutTask, 5000L);
    }

    @Override
    public boolean isReady(Activity activity) {
        return expressView != null && expressAd!=null;
    }

    @Override
    public void load(Activity activity) {
        if (expressAd != null) {
            reportEvent("gdt_mode_video", "load");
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

    /**
     * An inner class, so it can read renderSucceeded and set cancelled on the enclosing ad. It
     * does nothing if rendering finished within the delay.
     */
    class RenderTimeoutTask implements Runnable {

        @Override
        public void run() {
            if(!renderSucceeded){
                cancelled = true;
                notifyError("广告渲染失败");
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // A resume without a loaded view calls init, which builds a new express ad and loads again.
        if (expressView == null) {
            init(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // Drops only the loaded view; the express ad object is kept.
        destroy(activity);
    }
}
