/*
 * Holds the sign-in state for the current user as a lazily created singleton and keeps it in step
 * with the server. loadInfo returns the cached SignInStateInfo or fetches it through
 * PlayStatsRequests, and signIn sends the sign-in request and updates that cache on success or on
 * errno 501. Whether today counts as signed comes from a day-of-year number kept in UserPrefs,
 * written by saveSignDay and compared by isSignedDay; loadInfo uses it to decide when the cache is
 * stale. getSpecialReward builds the reward shown for a given day from the cached state.
 */
package com.talvavia.snake.module.signin;

import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.entity.user.SignInStateInfo;
import com.talvavia.snake.model.logic.CachedJsonModel;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.PlayStatsRequests;
import com.talvavia.snake.module.network.handler.signin.RewardResponseHandler;
import com.talvavia.snake.module.network.handler.signin.SignInStateHandler;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 签到管理类
 */
public class SignInManager extends CachedJsonModel {

    private SignInStateInfo signInInfo = null;

    private static SignInManager instance = null;
    /**
     * Creates the instance on first use, checking again inside the class lock.
     */
    public static SignInManager getInstance() {
        if (instance == null) {
            synchronized (SignInManager.class) {
                if (instance == null) {
                    instance = new SignInManager();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the instance, so the next getInstance starts with no cached sign-in state.
     */
    public static void resetInstance() {
        instance = null;
    }

    private SignInManager() {
    }

    public void signIn(final RewardResponseHandler.RewardListener listener) {
        PlayStatsRequests.requestPlayStats(new RewardResponseHandler.RewardListener() {
            @Override
            public void onError(String errorMsg, int errno) {
                // 容错
                if (errno == 501) { // 已经签过到了
                    SignInManager.getInstance().saveSignDay();
                    signInInfo.days++;
                    signInInfo.setIsSign(true);
                }
                if (listener != null) {
                    listener.onError(errorMsg, errno);
                }
            }

            @Override
            public void onRewardList(ArrayList<RewardInfo> list, int days) {
                SignInManager.getInstance().saveSignDay();
                // The server's day count replaces the cached one; the caller is notified before
                // the rewards are dispatched.
                signInInfo.days = days;
                signInInfo.setIsSign(true);
                if (listener != null) {
                    listener.onRewardList(list, days);
                }
                RewardDispatcher.applyRewardList(list);
            }
        });
    }


    public interface Listener {
        void onSuccess(SignInStateInfo info);
        void onError(String errorMsg);
    }

    public void loadInfo(final Listener listener) {
        // A recorded day other than today marks the cache as stale, so it is dropped and fetched
        // again.
        if (!isTodaySigned()) { // 签到日期已过，再次获取信息
            signInInfo = null;
        }
        if (signInInfo == null) {
            SignInStateHandler.SignInStateListener signInStateListener = new SignInStateHandler.SignInStateListener() {
                @Override
                public void onSignInState(SignInStateInfo info) {
                    signInInfo = info;
                    if (listener != null) {
                        listener.onSuccess(info);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    if (listener != null) {
                        listener.onError(errorMsg);
                    }
                }
            };
            PlayStatsRequests.requestPlayDetail(signInStateListener);
        } else if (listener != null) {
            listener.onSuccess(signInInfo);
        }
    }

    public boolean isSignedDay(int day) {
        // The stored value defaults to -1, which no day-of-year equals, so having nothing recorded
        // means not signed.
        return day == UserPrefs.getInstance().getInt("LastSignedInDay",-1);
    }

    /**
     * Returns an empty reward with day 0 when there is no cached state or day is outside 1 to
     * dayCount. A configured special reward for that day is returned as stored; otherwise a plain
     * reward is built from the daily amounts. With coin 10 and diamond 0 the list holds one entry
     * of type 1 and num 10.
     */
    public SignInStateInfo.SpecialReward getSpecialReward(int day) {
        SignInStateInfo.SpecialReward reward = new SignInStateInfo.SpecialReward();
        reward.coin = 0;
        reward.diamond = 0;
        reward.skinId = 0;
        reward.day = 0;
        reward.url = "";
        reward.contentList = new ArrayList<>();
        if (signInInfo == null || day <= 0 || day > signInInfo.dayCount) {
            return reward;
        }

        if (signInInfo.specialReward != null) {
            for (SignInStateInfo.SpecialReward r : signInInfo.specialReward) {
                if (r.day == day) {
                    return r;
                }
            }
        }

        reward = new SignInStateInfo.SpecialReward();
        reward.skinId = 0;
        reward.day = day;
        reward.url = "";
        reward.contentList = new ArrayList<>();
        if (signInInfo.coin > 0) {
            RewardInfo rewardItem = new RewardInfo();
            rewardItem.type = 1;
            rewardItem.num = signInInfo.coin;
            reward.contentList.add(rewardItem);
        }
        if (signInInfo.diamond > 0) {
            RewardInfo rewardItem = new RewardInfo();
            rewardItem.type = 2;
            rewardItem.num = signInInfo.diamond;
            reward.contentList.add(rewardItem);
        }

        return reward;
    }

    @Override
    public String getCacheKey() {
        // The key joins the user id with a fixed suffix, so each user gets separate cached data.
        return LoginUserStore.getUid() + "sign_in.a";
    }

    public boolean isTodaySigned() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        return SignInManager.getInstance().isSignedDay(day);
    }

    public SignInStateInfo getSignInInfo() {
        return signInInfo;
    }

    public void saveSignDay() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        UserPrefs.getInstance().putInt("LastSignedInDay",day);
    }
}
