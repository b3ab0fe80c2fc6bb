/*
 * Advances a staged new-player sequence on each call, driven by flags in RewardCache. Pending
 * rewards show the first guide and set rewardClaimed, the next call shows the second guide and
 * sets rewardPending, and the call after that opens the eat club, asking guests to log in first.
 * Only the last stage goes on to any extra rewards and then to the next step, so the first two
 * stages end the caller's chain for that call.
 */
package com.talvavia.snake.module.home.main.logic;

import android.content.Context;

import com.talvavia.snake.helper.analytics.Analytics;
import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.model.startup.RewardCache;
import com.talvavia.snake.module.eatclub.EatClubManager;
import com.talvavia.snake.module.guide.NewPlayerGuideView;
import com.talvavia.snake.module.guide.NewPlayerGuideViewV2;
import com.talvavia.snake.module.login.LoginCallback;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.login.loginUI.LoginDialog;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

public class NewPlayerFlow {
    public static void runNewPlayerFlow(final Context context, final Runnable next) {
        // The first two branches never run next, so the home startup chain stops for this call
        // until the flow is entered again.
        if (RewardCache.getInstance().hasRewards()) {
            RewardCache.getInstance().rewardClaimed = true;
            // Resets the "ad_unshow_count" pref to 0 on the same call that shows the first guide.
            SnakePrefs.getInstance().setInt("ad_unshow_count", 0);
            NewPlayerGuideView.show(context);
        } else if (RewardCache.getInstance().rewardClaimed) {
            RewardCache.getInstance().rewardClaimed = false;
            RewardCache.getInstance().rewardPending = true;
            NewPlayerGuideViewV2.show(context);
        } else {
            if (RewardCache.getInstance().rewardPending) {
                RewardCache.getInstance().rewardPending = false;
                // Guests are sent to the login dialog and the method returns, so extra rewards and
                // next are skipped on this call; login success, failure and the final callback
                // each open the eat club.
                if (LoginUserStore.isGuestLogin()) {
                    Analytics.trackEvent(context, "DL_xinshou");
                    LoginDialog.showWithCancel(context, "LP08", new LoginCallback() {
                        @Override
                        public void onComplete() {
                            EatClubManager.getInstance().open(context, null);
                        }

                        @Override
                        public void onFailed(String message) {
                            EatClubManager.getInstance().open(context, null);
                        }
                    }, () -> openEatClub(context));
                    return;
                }
                EatClubManager.getInstance().open(context, null);
            }
            // Extra rewards delay next until their view's callback, and finishStep clears them
            // first so they are not shown again on a later pass.
            if (RewardCache.getInstance().hasExtraRewards()) {
                GeneralRewardView.showRewardWithCallback(context, RewardCache.getInstance().extraRewards, () -> finishStep(next));
            } else if (next != null) {
                next.run();
            }
        }
    }

    private static void openEatClub(Context context) {
        EatClubManager.getInstance().open(context, null);
    }

    private static void finishStep(Runnable next) {
        RewardCache.getInstance().clearExtraRewards();
        if (next != null) {
            next.run();
        }
    }
}
