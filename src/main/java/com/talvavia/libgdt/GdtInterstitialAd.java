/*
 * Wraps an SDK interstitial ad in the BaseAd lifecycle. init builds the ad from the placement's
 * app and ad ids, attaches a listener and starts loading. The listener callbacks drive the ready
 * flag that isReady returns: a received ad sets it, and a no-fill or close clears it. restoreState
 * shows the loaded ad, or falls back to init when no ad object exists. After each close the
 * listener releases and loads the next ad at once, so the object keeps one ad waiting between
 * shows.
 */
package com.talvavia.libgdt;

import android.app.Activity;

import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;
import com.talvavia.adbase.BaseAd;
import com.talvavia.adbase.callback.AdShowCallback;
import com.talvavia.adbase.model.AdPlacementConfig;

public class GdtInterstitialAd extends BaseAd {

    private InterstitialAD interstitialAd;
    /**
     * Set only by onADReceive. It is cleared on init, no-fill, close and at the start of each
     * show, so isReady reports false from the moment a show begins until the next ad arrives.
     */
    private boolean ready = false;

    public GdtInterstitialAd(AdPlacementConfig ad) {
        super(ad);
    }

    @Override
    public void init(final Activity activity) {
        reportEvent("gdt_interstitial", "init");
        ready = false;
        interstitialAd = new InterstitialAD(activity, getAd().appId, getAd().adId);
        interstitialAd.setADListener(new AbstractInterstitialADListener() {
            @Override
            public void onNoAD(AdError adError) {
                reportEvent("gdt_interstitial", "onNoAD: " + adError.getErrorMsg());
                ready = false;
                onFocusChanged(activity, false);
                notifyError(adError.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                reportEvent("gdt_interstitial", "onADReceive: ");
                ready = true;
                onFocusChanged(activity, true);
            }

            @Override
            public void onADExposure() {
                reportEvent("gdt_interstitial", "onADExposure: ");
                notifyShow();
            }

            @Override
            public void onADClosed() {
                reportEvent("gdt_interstitial", "  onADClosed: ");
                ready = false;
                notifyClose();

                // Starts the next load right after the close. load reuses the existing
                // interstitial object, so no new listener is built.
                release();
                load(activity);
            }

            @Override
            public void onADClicked() {
                reportEvent("gdt_interstitial", "  onADClicked: ");
                notifyClick();
            }
        });
        load(activity);
    }

    @Override
    public void restoreState(Activity activity, boolean updateConfig, Object pageController, AdShowCallback listener) {
        super.restoreState(activity, updateConfig, pageController, listener);

        if (null != interstitialAd) {
            reportEvent("gdt_interstitial", " show: ");
            ready = false;
            interstitialAd.show(activity);
        } else {
            init(activity);
        }
    }

    @Override
    public boolean isReady(Activity activity) {
        return ready;
    }

    @Override
    public void load(Activity activity) {
        if (null != interstitialAd) {
            reportEvent("gdt_interstitial", " load: ");
            interstitialAd.loadAD();
            notifyLoad();
        } else {
            // With no ad object, before init or after destroy, init builds one and calls load
            // again. The object is then non-null, so this does not recurse.
            init(activity);
        }
    }

    @Override
    public void destroy(Activity activity) {
        if (null != interstitialAd) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
