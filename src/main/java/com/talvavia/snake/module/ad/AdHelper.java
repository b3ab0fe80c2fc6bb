/*
 * Static helpers that route the game's ad calls to the ad library's VideoAdManager,
 * InterstitialAdManager and CustomAdManager singletons, reporting CLICK, PLAY, REQUEST and DISPLAY
 * actions to AdManager2 along the way. Video calls are gated by AdManager2.isSwitchOn for the
 * given ad type. Custom and insert ads are gated by LoginUserStore.isAdEnabled. Custom ads are
 * also capped by a daily count, which loadCustomView raises on each successful load and
 * isAdLimitReached compares with AdManager2's limit. The insert-ad counter is kept in SnakePrefs,
 * so the spacing between ads persists across calls.
 */
package com.talvavia.snake.module.ad;

import android.app.Activity;
import android.util.Log;

import com.talvavia.ad.CustomAdManager;
import com.talvavia.ad.InterstitialAdManager;
import com.talvavia.ad.VideoAdManager;
import com.talvavia.ad.listener.AdResultCallback;
import com.talvavia.ad.util.AdLog;
import com.talvavia.ad.widget.CustomContainerView;
import com.talvavia.snake.helper.media.BgmPlayer;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.module.login.LoginUserStore;

/**
 * 广告帮助类
 */

public class AdHelper {
    public static void pauseAd(Activity activity) {
        InterstitialAdManager.getInstance().pauseAd(activity);
    }

    public static void showRewardVideo(final Activity activity, final int adType,
                                       int rewardNum, final AdResultCallback callback, final boolean controlBgm) {
        // CLICK is reported and background music is paused before the video is requested, even
        // when controlBgm is false; the music is resumed after either outcome only when controlBgm
        // is true.
        AdManager2.getInstance().reportAction(adType, AdReportFormatter.AdAction.CLICK);

        BgmPlayer.getInstance().pauseByUser();

        VideoAdManager.getInstance().showVideo(activity, rewardNum, new AdResultCallback() {
            @Override
            public void onSuccess(String msg) {
                // PLAY is reported only on success, and the caller's callback runs before the
                // video is prepared again and the music resumes.
                AdManager2.getInstance().reportAction(adType, AdReportFormatter.AdAction.PLAY);
                if (callback != null) {
                    callback.onSuccess(msg);
                }

                // 视频展示后重新准备视频广告
                AdHelper.prepareInterstitial(activity, adType);

                if (controlBgm) {
                    // 恢复背景音乐
                    boolean isGame = (adType == 18 || adType == 17);

                    BgmPlayer.getInstance().resume(isGame);
                }
            }

            @Override
            public void onFail(String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }

                if (controlBgm) {
                    // 恢复背景音乐
                    boolean isGame = (adType == 18 || adType == 17);

                    BgmPlayer.getInstance().resume(isGame);
                }
            }
        });
    }

    public static boolean isAdEnabled() {
        return true;
    }

    public static boolean prepareInterstitial(Activity activity, int adType) {
        // When the type's switch is off, this returns false without touching VideoAdManager.
        boolean isShowable = AdManager2.getInstance().isSwitchOn(adType);
        if (!isShowable) {
            return false;
        }
        VideoAdManager.getInstance().resumeVideo(activity);
        boolean isReady = VideoAdManager.getInstance().isVideoReady(activity);
        return isReady;
    }

    public static boolean showInterstitial(Activity activity, int adType) {
        boolean isShowable = AdManager2.getInstance().isSwitchOn(adType);
        if (!isShowable) {
            return false;
        }

        VideoAdManager.getInstance().resumeVideo(activity);
        // REQUEST is reported on every call that gets past the switch, and DISPLAY only when the
        // video is ready; the return value is that readiness.
        AdManager2.getInstance().reportAction(adType, AdReportFormatter.AdAction.REQUEST);
        boolean isReady = VideoAdManager.getInstance().isVideoReady(activity);

        if (isReady) {
            AdManager2.getInstance().reportAction(adType, AdReportFormatter.AdAction.DISPLAY);
        }

        return isReady;
    }

    public static void destroyAds() {
        VideoAdManager.getInstance().registerLifecycle();
    }

    public static void resetAds() {
        VideoAdManager.getInstance().reset();
    }

    public static void resumeAd(Activity activity) {
        InterstitialAdManager.getInstance().resumeAd(activity);
    }

    public static void showBanner(Activity activity) {
        CustomAdManager.getInstance().pauseAd(activity);
    }

    public static void hideBanner(Activity activity) {
        CustomAdManager.getInstance().resumeAd(activity);
    }

    public static void loadInterstitial(Activity activity) {
        VideoAdManager.getInstance().releaseVideo(activity);
    }

    public static void destroyInterstitial(Activity activity) {
        VideoAdManager.getInstance().pauseVideo(activity);
    }

    public static boolean showCustomView(Activity activity, CustomContainerView containerView) {
        if (isAdLimitReached()) {
            return false;
        }
        // Returns false once the daily limit is reached; otherwise the container's own readiness
        // decides.
        boolean isReady = containerView.isAdReady(activity);
        return isReady;
    }

    public static boolean isAdLimitReached() {
        // A user with ads disabled is treated as being at the limit, so custom views are not shown
        // for them.
        if (!LoginUserStore.isAdEnabled()) {
            return true;
        }
        int excessiveLimit = AdManager2.getInstance().getExcessiveAdCount();
        int excessiveCount = AdManager2.getInstance().getTodayExcessiveCount();

        // Example: a limit of 3 and a count of 3 for today gives true; a limit of 0 gives true
        // from the first call.
        return excessiveCount >= excessiveLimit;
    }

    public static void loadCustomView(final Activity activity, CustomContainerView containerView) {
        containerView.loadAd(activity, new AdResultCallback() {
            @Override
            public void onSuccess(String message) {
                // Each successful load adds one to today's count, which feeds isAdLimitReached;
                // failed loads don't count.
                AdManager2.getInstance().incrementExcessiveAdCount();
            }

            @Override
            public void onFail(String errorMsg) {
                // do nothing
            }
        });
    }

    public static boolean tryShowInsertAd(Activity activity) {
        if (LoginUserStore.isAdEnabled()) {
            // The count of skipped chances is read from SnakePrefs and raised by one before the
            // check.
            int unShowCount = SnakePrefs.getInstance().getInt("ad_unshow_count", 0);
            long configCount = AdManager2.getInstance().getTimes();
            unShowCount += 1;

            AdLog.logTable("插屏广告", "------>GameActivity showAd unShowCount="
                    + unShowCount + " config_count=" + configCount
                    + " Thread=" + Thread.currentThread().getName());

            // Example: a stored 2 with configCount 2 gives 3 > 2, so an ad is tried. Success
            // stores 0 and returns true; failure stores 3 and returns false, so the next call
            // tries again. A negative configCount never tries.
            if (unShowCount > configCount && configCount >= 0) {
                boolean isSuccess = InterstitialAdManager.getInstance().showAd(activity);
                if (isSuccess) {
                    unShowCount = 0;
                }
                Log.e("999", "------>GameActivity showAd start");
            }

            SnakePrefs.getInstance().setInt("ad_unshow_count", unShowCount);

            return unShowCount == 0;
        }
        // When ads are disabled for the user, the stored count stays unchanged and false is
        // returned.
        return false;
    }
}
