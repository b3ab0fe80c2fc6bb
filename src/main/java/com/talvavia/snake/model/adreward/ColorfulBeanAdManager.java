package com.talvavia.snake.model.adreward;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.talvavia.ad.VideoAdManager;
import com.talvavia.ad.listener.AdResultCallback;
import com.talvavia.snake.app.config.ShowAdConfig;
import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.event.count.IntHolder;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.goods.CurrencyHelper;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.module.ad.AdHelper;
import com.talvavia.snake.module.ad.AdManager2;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.AdRequests;
import com.talvavia.snake.module.network.api.ShowTypeApi;
import com.talvavia.snake.module.network.api.ad.CountCallback;
import com.talvavia.snake.module.network.api.ad.RewardCallback;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Rewarded video ads that grant colorful beans, with a remaining count and a cooldown.
 */
public class ColorfulBeanAdManager {

    private static class InstanceHolder {
        private static ColorfulBeanAdManager instance = new ColorfulBeanAdManager();
    }

    public static ColorfulBeanAdManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Reports the finished ad to the server, then loads and shows the reward.
     * For {@code pType == 1} the count returned by the server is stored as the remaining ad count.
     */
    public void reportAdReward(final Context context, final int pType, String proof, final OnShowListener showListener) {
        // The server receives the mapped ad position, not the scene code, so both report and
        // reward load use the same mapping.
        int pType4Report = toAdPosition(pType);

        AdRequests.requestAdByProvider(pType4Report, proof, new CountCallback.CountListener() {
            @Override
            public void onFailure(String errMsg) {
                Log.d("adlog", "看视屏得彩豆上报失败");
                ToastUtil.show("奖励发放失败，请稍后再试");
            }

            @Override
            public void onSuccess(int remainCount) {
                // Only scene 1 returns the colorful-bean remaining count; other scenes leave the
                // stored count untouched.
                if (pType == 1) {
                    saveAdCount(remainCount);
                }

                // The reward is loaded only after the report succeeds; a failed report shows
                // a notice and grants nothing.
                loadAndShowReward(context, pType, showListener);
            }
        });
    }

    /**
     * Loads the rewards for the given scene, applies them and shows them in a popup.
     *
     * @param pType        Reward scene code.
     * @param showListener Popup show-callback, nullable.
     */
    private void loadAndShowReward(final Context context, int pType, final OnShowListener showListener) {
        int newType = toAdPosition(pType);
        ShowTypeApi.loadByShowType(newType, new RewardCallback.RewardListener() {
            @Override
            public void onSuccess(ArrayList<RewardInfo> rewardList) {
                // An empty list posts no event but still goes through apply and the popup.
                for (RewardInfo reward : rewardList) {
                    // Only the first reward of type 23 is posted as an event
                    if (reward.type == RewardInfo.REWARD_TYPE_COLORFUL_BEAN) {
                        EventBus.getDefault().post(new IntHolder((reward.num)));
                        break;
                    }
                }
                // Rewards are applied before the popup is shown, so the balance is already updated
                // when the popup appears.
                RewardDispatcher.applyRewardList(rewardList);
                GeneralRewardView.showRewardWithCallback(context, rewardList, showListener);
            }

            // A failed load is silent: the ad was reported but no reward popup appears.
            @Override
            public void onFailure(String errMsg) {
            }
        });
    }

    /**
     * Maps scene codes to ad positions: 2 to 14, 3 to 15, 4 to 16, and every other code, including
     * 1, to 17.
     */
    private int toAdPosition(int pType) {
        int newType = 17;
        if (pType == 2) {
            newType = 14;
        } else if (pType == 3) {
            newType = 15;
        } else if (pType == 4) {
            newType = 16;
        }
        return newType;
    }

    /**
     * Display name of the reward's currency.
     */
    public String getRewardName(ShowAdConfig.AdRewardModel reward) {
        return CurrencyHelper.getInstance().getCurrencyUnitName(reward.type);
    }

    /**
     * Stores the remaining ad count returned by the server.
     */
    public void saveAdCount(int adCount) {
        LoginUserStore.setRemainAdColorfulBeanCount(adCount);
    }

    /**
     * Starts loading an ad for the colorful-bean slot.
     */
    public void preloadAd(Context context) {
        AdHelper.prepareInterstitial(ContextUtil.getActivity(context), 18);
    }

    /**
     * Plays a rewarded video if one is ready and reports the reward on success;
     * otherwise shows a toast and starts loading an ad.
     */
    public void showAd(final Context context, final int pType, final int rewardType, final int uuid, final AdCallback callback, final OnShowListener showListener) {

        // Readiness is asked of the video SDK as a whole, not of slot 18 specifically.
        if (ColorfulBeanAdManager.getInstance().isAdReady(ContextUtil.getActivity(context))) {
            AdHelper.showRewardVideo(ContextUtil.getActivity(context), rewardType, uuid,
                    new AdResultCallback() {
                        @Override
                        public void onSuccess(String proof) {
                            // The caller's callback runs before the report, so it sees success
                            // even if the report later fails.
                            if (callback != null) {
                                callback.onSuccess(proof);
                            }
                            ColorfulBeanAdManager.this.reportAdReward(context, pType, proof, showListener);
                        }

                        @Override
                        public void onFail(String errMsg) {
                            if (callback != null) {
                                callback.onFail();
                            }
                        }
                    }, true);
        } else {
            ToastUtil.show("视频广告还未准备完成，请稍后再试");
            // Starts a load so a later tap can find an ad ready.
            ColorfulBeanAdManager.getInstance().preloadAd(context);
        }
    }

    /**
     * Ad playback callback.
     */
    public interface AdCallback {
        void onSuccess(String proof);

        void onFail();
    }

    /**
     * Whether the colorful-bean ad entry is switched on.
     */
    public boolean hasAdAvailable() {
        return AdManager2.getInstance().isSwitchOn(18);
    }

    /** Whether the video ad SDK reports a ready ad. */
    public boolean isAdReady(Activity activity) {
        return VideoAdManager.getInstance().isVideoReady(activity);
    }

    /**
     * Remaining ad count, read from the local store.
     */
    public int getAdCount() {
        return LoginUserStore.getRemainAdColorfulBeanCount();
    }

    /**
     * Reward model for the current progress: index is the model count minus the remaining count;
     * null when that index is out of range.
     */
    public ShowAdConfig.AdRewardModel getCurrentAdReward() {
        int adCount = getAdCount();
        List<ShowAdConfig.AdRewardModel> rewards = ConfigManager.getInstance().config.showAdConfig.adRewardModels;
        // The index counts ads already watched: with 5 models and 3 remaining, index 2 is used; 0
        // remaining gives index 5 and null, and more remaining than models gives a negative index
        // and null.
        int index = rewards.size() - adCount;
        if (index >= 0 && index < rewards.size()) {
            return rewards.get(index);
        }
        return null;
    }

    /**
     * Whether the entry is switched on and ads remain.
     */
    public boolean canShowAd(Activity activity) {
        // Does not look at the cooldown end time; callers must compare that separately.
        return hasAdAvailable() && getAdCount() > 0;
    }

    /**
     * Cooldown end time in epoch milliseconds; 0 when never set.
     */
    public long getAdCooldownEndTime() {
        return UserPrefs.getInstance().getLong("KEY_AD_COLORFUL_BEAN_CD_END_TIME", 0);
    }

    /**
     * Stores the cooldown end time from the current reward's cold time.
     */
    public void startAdCooldown() {
        ShowAdConfig.AdRewardModel currentAdReward = getCurrentAdReward();
        // With no current reward model the previously stored end time is kept.
        if (currentAdReward != null) {
            // coldTime is in seconds; a coldTime of 60 puts the end 60000 ms after the current
            // server time. Server time is used so a changed device clock does not shift the
            // cooldown.
            long end = currentAdReward.coldTime * 1000L + ServerTimeSync.currentServerTimeMillis();
            UserPrefs.getInstance().putLong("KEY_AD_COLORFUL_BEAN_CD_END_TIME", end);
        }
    }
}
