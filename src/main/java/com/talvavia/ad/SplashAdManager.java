/*
 * Keeps a registry of splash banner ads by tag, looks one up, wraps its events and shows it either
 * on its own or inside a container view. Ads must be passed to registerAd before showSplash can
 * find them. Each event goes first to the shared show listener and then to the per-call splash
 * callback.
 */
package com.talvavia.ad;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.talvavia.ad.listener.AdShowListener;
import com.talvavia.ad.util.AdLog;
import com.talvavia.adbase.AdRegistry;
import com.talvavia.adbase.BannerAd;
import com.talvavia.adbase.callback.AdController;
import com.talvavia.adbase.callback.AdLifecycle;
import com.talvavia.adbase.callback.AdLoadListener;

public class SplashAdManager extends AdRegistry implements AdController {

  private static class SplashAdManagerHolder {
    private static final SplashAdManager instance = new SplashAdManager();
  }

  public static SplashAdManager getInstance() {
    return SplashAdManagerHolder.instance;
  }

  private AdShowListener listener;
  /**
   * One field serves all splashes: each showSplash call overwrites it, so callbacks from earlier
   * splashes relay into the newest one.
   */
  private AdLifecycle splashCallback;

  @Nullable
  public BannerAd showSplash(Activity activity, final String adId, ViewGroup container, AdLifecycle splashCallback, AdLoadListener loadListener) {
    try {
      this.splashCallback = splashCallback;
      // If the lookup yields null or a non-banner ad, the exception is caught below and reported
      // to loadListener as a failure.
      BannerAd bannerAd = (BannerAd) findByTag(AdType.SPLASH, adId);
      bannerAd.setListener(loadListener);
      bannerAd.setLifecycle(new SplashAdCallback(adId));
      // The manager itself is handed to the ad as its AdController.
      bannerAd.setCallback(this);
      // With no container the ad shows itself; with one it is attached into that view.
      if (container == null) {
        bannerAd.show(activity);
      } else {
        bannerAd.attachTo(activity, container);
      }
      return bannerAd;
    } catch (Exception e) {
      e.printStackTrace();
      if (loadListener != null)
        loadListener.onAdFailed("can not register" + adId);
    }
    return null;
  }

  @Nullable
  public BannerAd showSplash(Activity activity, final String adId, AdLoadListener loadListener) {
    // No container and no splash callback, so only the shared listener and loadListener hear
    // events.
    return showSplash(activity, adId, null, null, loadListener);
  }

  public void setListener(AdShowListener listenerParam) {
    this.listener = listenerParam;
  }

  class SplashAdCallback implements AdLifecycle {

    private String adId = "";

    public SplashAdCallback(String adId) {
      this.adId = adId;
    }

    @Override
    public void onReady() {
      if (listener != null) {
        listener.onAdReady(AdType.SPLASH, adId);
      }
      if (splashCallback != null) {
        splashCallback.onReady();
      }
    }

    /**
     * Focus and click events skip the shared listener and go only to the splash callback.
     */
    @Override
    public void onFocusChanged(boolean hasAd) {
      if (splashCallback != null) {
        splashCallback.onFocusChanged(hasAd);
      }
    }

    @Override
    public void onFailed() {
      if (listener != null) {
        listener.onAdFailed(AdType.SPLASH, adId);
      }
      if (splashCallback != null) {
        splashCallback.onFailed();
      }
    }

    @Override
    public void onClosed() {
      if (listener != null) {
        listener.onAdClosed(AdType.SPLASH, adId);
      }
      if (splashCallback != null) {
        splashCallback.onClosed();
      }
    }

    @Override
    public void onClicked() {
      if (splashCallback != null) {
        splashCallback.onClicked();
      }
    }
  }

  public void registerAd(BannerAd splashAd) {
    // Null ads are ignored rather than registered.
    if (splashAd != null) {
      register(AdType.SPLASH, splashAd);
    }
  }

  @Override
  public void log(String tag, String msg) {
    AdLog.logTable(tag, msg);
  }
}
