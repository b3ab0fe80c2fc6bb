package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for GDT's (Tencent ads) interstitial (com.qq.e.ads.interstitial.InterstitialAD): loadAD()
 * receives a stand-in ad (an empty placement id gets onNoAD); show() exposes it and, the stand-in
 * showing nothing to close by hand, closes it at once. All on the main thread.
 */
public class InterstitialAD {

    private final String posId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AbstractInterstitialADListener listener;
    private boolean received;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.posId = posId;
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (posId == null || posId.isEmpty()) {
                    listener.onNoAD(new AdError(5004, "没有广告"));
                    return;
                }
                received = true;
                listener.onADReceive();
            }
        });
    }

    public void show(Activity activity) {
        if (!received) {
            return;
        }
        received = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADExposure();
                    listener.onADClosed();
                }
            }
        });
    }

    public void destroy() {
        received = false;
        listener = null;
    }
}
