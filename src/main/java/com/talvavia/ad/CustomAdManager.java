/*
 * Singleton manager for the custom banner ad group, built on the shared group base with type
 * CUSTOM. Grades and ad ids arrive from the config step and init registers the group. setListener
 * wraps each ad in a callback that relays events to one shared listener. showAd hands back the
 * first showable banner so the caller can place it. Most entry points do nothing, or return false
 * or null, while the group is disabled.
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
import com.talvavia.adbase.BannerAd;
import com.talvavia.adbase.callback.AdLifecycle;
import com.talvavia.adbase.callback.AdLoadListener;
import com.talvavia.adbase.callback.AdShowCallback;
import com.talvavia.adbase.init.AdInitCallback;

import java.util.ArrayList;

public class CustomAdManager extends AdGroupManager {

  /**
   * The nested holder gives a lazy, thread-safe single instance through class initialisation.
   */
  private static class CustomAdManagerHolder {
    private static final CustomAdManager instance = new CustomAdManager();
  }

  public static CustomAdManager getInstance() {
    return CustomAdManagerHolder.instance;
  }

  /**
   * Read by every CustomAdCallback when an event fires, so replacing it redirects the events of
   * ads wrapped earlier.
   */
  private AdShowListener listener;

  public void init(Application application, AdInitCallback initCallback) {
    initAds(AdRegistry.AdType.CUSTOM, application, initCallback);
  }

  public void setListener(AdShowListener listenerParam) {
    this.listener = listenerParam;
    // The listener is stored even when the group is disabled, but no ad is wrapped in that case.
    if (!isEnabled())
      return;

    try {
      for (final BaseAd ad : getAds(AdRegistry.AdType.CUSTOM)) {
        ad.setLifecycle(new CustomAdCallback(ad.getAd().adId));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void log(String msg) {
    AdLog.logTable("customManager", msg);
  }

  @Override
  public void log(String tag, String msg) {
    AdLog.logTable(tag, msg);
  }

  public void setAdIds(ArrayList<AdPair<Integer>> adIdMap) {
    applyServerGrades(AdRegistry.AdType.CUSTOM, adIdMap);
  }

  public boolean tryShow(Activity activity) {
    if (!isEnabled())
      return false;

    // Readiness is sampled before loadAds, so the result says whether an ad was ready before this
    // call's load request; a true result does not show anything.
    boolean isAdReady = isAdReady(AdRegistry.AdType.CUSTOM, activity);
    loadAds(AdRegistry.AdType.CUSTOM, activity);

    return isAdReady;
  }

  class CustomAdCallback implements AdLifecycle {

    private String adId = "";

    public CustomAdCallback(String adId) {
      this.adId = adId;
    }

    @Override
    public void onReady() {
      if (listener != null) {
        listener.onAdReady(AdRegistry.AdType.CUSTOM, adId);
      }
    }

    /**
     * Focus changes and clicks are not forwarded to the listener.
     */
    @Override
    public void onFocusChanged(boolean hasAd) {
    }

    @Override
    public void onFailed() {
      if (listener != null) {
        listener.onAdFailed(AdRegistry.AdType.CUSTOM, adId);
      }
    }

    @Override
    public void onClosed() {
      if (listener != null) {
        listener.onAdClosed(AdRegistry.AdType.CUSTOM, adId);
      }
    }

    @Override
    public void onClicked() {

    }
  }

  public BannerAd showAd(final Activity activity, AdLoadListener loadListener, final AdResultCallback callback) {
    if (!isEnabled())
      return null;

    try {
      for (final BaseAd ad : getAds(AdRegistry.AdType.CUSTOM)) {
        // Ads are checked in the order getAds returns them; the first showable banner wins and the
        // loop stops there.
        if (ad.canShow(activity)) {
          log(ad.getAd().adId + " show ad");
          if (ad instanceof BannerAd) {
            BannerAd bannerAd = (BannerAd) ad;
            bannerAd.setListener(loadListener);
            bannerAd.restoreState(activity, false, null, new AdShowCallback() {
              @Override
              public void onSuccess() {
                if (callback != null) callback.onSuccess(ad.getAd().adId);
              }

              @Override
              public void onFail(String msg) {
                if (callback != null) callback.onFail(msg);
              }
            });

            return bannerAd;
          } else {
            // A showable ad that is not a BannerAd reports a failure and the loop goes on, so the
            // callback can get onFail before a later onSuccess.
            if (callback != null) callback.onFail("广告类型使用错误");
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      // Any exception ends the search and reports a failure; the method then returns null.
      if (callback != null) callback.onFail("show ad error");
    }
    return null;
  }

  public void pauseAd(Activity activity) {
    resumeAds(AdRegistry.AdType.CUSTOM, activity);
  }

  public void resumeAd(Activity activity) {
    destroyAds(AdRegistry.AdType.CUSTOM, activity);
  }
}
