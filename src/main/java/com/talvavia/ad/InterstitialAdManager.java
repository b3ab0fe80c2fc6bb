/*
 * Singleton manager for the interstitial ad group, built on the shared group base with type
 * INTERSTITIAL. Config supplies ids and grades, and init registers the ads. setListener wraps each
 * ad so its events reach one shared listener. showAdWithListener checks readiness, asks for a
 * reload and shows only when an ad was already ready.
 */
package com.talvavia.ad;

import android.app.Activity;
import android.app.Application;

import com.talvavia.ad.listener.AdGroupManager;
import com.talvavia.ad.listener.AdResultCallback;
import com.talvavia.ad.listener.AdShowListener;
import com.talvavia.ad.model.AdPair;
import com.talvavia.ad.util.AdLog;
import com.talvavia.adbase.AdRegistry;
import com.talvavia.adbase.BaseAd;
import com.talvavia.adbase.callback.AdLifecycle;
import com.talvavia.adbase.init.AdInitCallback;

import java.util.ArrayList;

public class InterstitialAdManager extends AdGroupManager {

  private static class InterstitialAdManagerHolder {
    private static final InterstitialAdManager instance = new InterstitialAdManager();
  }

  public static InterstitialAdManager getInstance() {
    return InterstitialAdManagerHolder.instance;
  }

  /**
   * Looked up by each InterstitialAdCallback when an event fires, not captured at wrap time.
   */
  private AdShowListener listener;

  public void init(Application application, AdInitCallback initCallback) {
    initAds(AdRegistry.AdType.INTERSTITIAL, application, initCallback);
  }

  public void setListener(AdShowListener listenerParam) {
    this.listener = listenerParam;
    // Stored even when disabled; ads are wrapped only while the group is enabled.
    if (!isEnabled())
      return;

    try {
      for (final BaseAd ad : getAds(AdRegistry.AdType.INTERSTITIAL)) {
        ad.setLifecycle(new InterstitialAdCallback(ad.getAd().adId));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void log(String msg) {
    AdLog.logTable("InterstitialManager", msg);
  }

  @Override
  public void log(String tag, String msg) {
    AdLog.logTable(tag, msg);
  }

  public void setAdIds(ArrayList<AdPair<Integer>> adIdMap) {
    applyServerGrades(AdRegistry.AdType.INTERSTITIAL, adIdMap);
  }

  class InterstitialAdCallback implements AdLifecycle {

    private String adId = "";

    public InterstitialAdCallback(String adId) {
      this.adId = adId;
    }

    @Override
    public void onReady() {
      if (listener != null) {
        listener.onAdReady(AdRegistry.AdType.INTERSTITIAL, adId);
      }
    }

    /**
     * Focus changes and clicks are ignored.
     */
    @Override
    public void onFocusChanged(boolean hasAd) {
    }

    @Override
    public void onFailed() {
      if (listener != null) {
        listener.onAdFailed(AdRegistry.AdType.INTERSTITIAL, adId);
      }
    }

    @Override
    public void onClosed() {
      if (listener != null) {
        listener.onAdClosed(AdRegistry.AdType.INTERSTITIAL, adId);
      }
    }

    @Override
    public void onClicked() {

    }
  }

  public boolean showAd(Activity activity) {
    // Same as showAdWithListener with no callback, so failures go unreported.
    return showAdWithListener(activity, null);
  }

  public boolean showAdWithListener(Activity activity, AdResultCallback callback) {
    boolean isAdReady = false;
    if (isEnabled()) {
      // Readiness is read before loadAds, so the reload cannot turn a false result into true
      // within this call.
      isAdReady = isAdReady(AdRegistry.AdType.INTERSTITIAL, activity);
      loadAds(AdRegistry.AdType.INTERSTITIAL, activity);
      if (isAdReady) {
        // The show goes through the base with the flag false and the caller's callback, which may
        // be null.
        showAd(AdRegistry.AdType.INTERSTITIAL, activity, false, callback);
      }
    } else {
      // When the group is disabled, the callback gets onFail with an empty message and the method
      // returns false.
      if (callback != null) callback.onFail("");
    }
    return isAdReady;
  }

  public void pauseAd(Activity activity) {
    resumeAds(AdRegistry.AdType.INTERSTITIAL, activity);
  }

  public void resumeAd(Activity activity) {
    destroyAds(AdRegistry.AdType.INTERSTITIAL, activity);
  }

}
