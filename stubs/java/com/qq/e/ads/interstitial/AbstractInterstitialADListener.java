package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for GDT's (Tencent ads) interstitial listener base
 * (com.qq.e.ads.interstitial.AbstractInterstitialADListener): override the events needed.
 */
public abstract class AbstractInterstitialADListener {

    public void onNoAD(AdError adError) {
    }

    public void onADReceive() {
    }

    public void onADExposure() {
    }

    public void onADClicked() {
    }

    public void onADClosed() {
    }
}
