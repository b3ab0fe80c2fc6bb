/*
 * Singleton manager for the video ad group that also listens to activity lifecycle events. Config
 * supplies ids and grades, init registers the ads, and thin wrappers map readiness, loading and
 * showing onto the shared group base with type VIDEO. Once registerLifecycle adds it to the
 * dispatcher, each lifecycle or result event is forwarded to every video ad while the group is
 * enabled. It keeps no show listener; results come only through the callback given to showVideo.
 */
package com.talvavia.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.talvavia.ad.listener.AdGroupManager;
import com.talvavia.ad.listener.AdResultCallback;
import com.talvavia.ad.model.AdPair;
import com.talvavia.ad.util.AdLog;
import com.talvavia.adbase.AdRegistry.AdType;
import com.talvavia.adbase.BaseAd;
import com.talvavia.adbase.init.AdInitCallback;
import com.talvavia.lifecycle.ActivityLifecycleDispatcher;
import com.talvavia.lifecycle.ActivityLifecycleListener;

import java.util.ArrayList;

public class VideoAdManager extends AdGroupManager implements ActivityLifecycleListener {

  private static class VideoAdManagerHolder {
    private static final VideoAdManager instance = new VideoAdManager();
  }

  public static VideoAdManager getInstance() {
    return VideoAdManagerHolder.instance;
  }

  public void init(Application application, AdInitCallback initCallback) {
    initAds(AdType.VIDEO, application, initCallback);
  }

  @Override
  public void log(String msg) {
    AdLog.logVideo("VideoManager", msg);
  }

  @Override
  public void log(String tag, String msg) {
    AdLog.logVideo(tag, msg);
  }

  public void setAdIds(ArrayList<AdPair<Integer>> adIdMap) {
    applyServerGrades(AdType.VIDEO, adIdMap);
  }

  public void registerLifecycle() {
    // Until this runs, the dispatcher does not deliver events here and the ads get no lifecycle
    // calls; a second add is ignored by the dispatcher.
    ActivityLifecycleDispatcher.getInstance().addListener(this);
  }

  public void unregisterLifecycle() {
    ActivityLifecycleDispatcher.getInstance().removeListener(this);
  }

  public void resumeVideo(Activity activity) {
    loadAds(AdType.VIDEO, activity);
  }

  public boolean isVideoReady(Activity activity) {
    // Unlike the other managers' show paths, this makes no loadAds call.
    return isAdReady(AdType.VIDEO, activity);
  }

  public void releaseVideo(Activity activity) {
    resumeAds(AdType.VIDEO, activity);
  }

  public void pauseVideo(Activity activity) {
    destroyAds(AdType.VIDEO, activity);
  }

  public void showVideo(Activity activity, Object tag, AdResultCallback callback) {
    // The tag is handed to the base as extra data alongside the callback, with the flag false as
    // in the other show calls.
    showAdWithExtra(AdType.VIDEO, activity, false, tag, callback);
  }
  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    // Lifecycle forwarding is dropped entirely while the group is disabled.
    if (!isEnabled())
      return;

    // One try wraps the whole loop, so an ad that throws stops delivery to the ads after it for
    // this event.
    try {
      for (BaseAd baseAd : getAds(AdType.VIDEO)) {
        baseAd.onActivityResult(activity, requestCode, resultCode, data);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    if (!isEnabled())
      return;

    try {
      for (BaseAd baseAd : getAds(AdType.VIDEO)) {
        baseAd.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onCreate(Activity activity) {
    if (!isEnabled())
      return;

    try {
      for (BaseAd baseAd : getAds(AdType.VIDEO)) {
        baseAd.onCreate(activity);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onStart(Activity activity) {
    if (!isEnabled())
      return;

    try {
      for (BaseAd baseAd : getAds(AdType.VIDEO)) {
        baseAd.onStart(activity);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onResume(Activity activity) {
    if (!isEnabled())
      return;

    try {
      for (BaseAd baseAd : getAds(AdType.VIDEO)) {
        baseAd.onResume(activity);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onPause(Activity activity) {
    if (!isEnabled())
      return;

    try {
      for (BaseAd baseAd : getAds(AdType.VIDEO)) {
        baseAd.onPause(activity);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onStop(Activity activity) {
    if (!isEnabled())
      return;

    try {
      for (BaseAd baseAd : getAds(AdType.VIDEO)) {
        baseAd.onStop(activity);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onDestroy(Activity activity) {
    if (!isEnabled())
      return;

    try {
      for (BaseAd baseAd : getAds(AdType.VIDEO)) {
        baseAd.onDestroy(activity);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
