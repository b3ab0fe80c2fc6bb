/*
 * Claims the reward for leaving a review, once the user has pressed the evaluate button and the
 * stored comment state is still 0. On success it clears the pressed flag, sets the comment state
 * to 1 and posts the rewards in a RewardListHolder; showRewards is what displays them when that
 * event is handled.
 */
package com.talvavia.snake.module.home.main.logic;

import android.content.Context;

import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.home.main.event.RewardListHolder;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.ProfileRequests;
import com.talvavia.snake.module.network.api.RewardParseHandler;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class EvaluateRewardManager {
    public static void checkEvaluateReward() {
        // 已点过评价且尚未领奖时请求评价奖励
        if (LoginUserStore.getCommentState() == 0 &&
                UserPrefs.getInstance().getBoolean("evaluate_pressed", false)) {
            ProfileRequests.requestCommentReward(new RewardParseHandler.RewardListCallback() {
                @Override
                public void onError(String errorMsg) {
                    ToastUtil.show(errorMsg);
                }

                @Override
                public void onRewards(List<RewardInfo> rewards) {
                    // Clearing the flag and setting the state stops later checks from requesting
                    // again; after an error both stay as they were, so the next check retries.
                    UserPrefs.getInstance().putBoolean("evaluate_pressed", false);
                    LoginUserStore.setCommentState(1);
                    EventBus.getDefault().post(new RewardListHolder(rewards));
                }
            });
        }
    }

    public static void showRewards(Context context, RewardListHolder holder) {
        // A null or empty reward list shows nothing.
        if (holder.rewards != null && holder.rewards.size() > 0) {
            GeneralRewardView.showReward(context, holder.rewards);
        }
    }
}
