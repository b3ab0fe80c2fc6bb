package com.talvavia.snake.module.home.main.logic;

import com.talvavia.snake.model.cache.user.MaxChallengerCache;
import com.talvavia.snake.model.entity.social.rank.RankMaxChallengerInfo;
import com.talvavia.snake.module.home.main.event.SelfInfoRefreshEvent;
import com.talvavia.snake.module.network.handler.request.MaxChallengerHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 最强王者挑战者逻辑
 */
public class RankChallengerLogic {
    /**
     * 拉取最强挑战者信息，成功后发送刷新事件
     */
    public static void registerChallengerListener(){
        // Errors are ignored, so no refresh event is posted when the fetch fails.
        MaxChallengerCache.getInstance().loadMaxChallenger(new MaxChallengerHandler.MaxChallengerCallback() {
            @Override
            public void onChallenger(RankMaxChallengerInfo info) {
                // Only signals that the player card (whose rank badge reads the challenger info) is
                // redrawn; the info itself is not sent with the event.
                EventBus.getDefault().post(new SelfInfoRefreshEvent());
            }

            @Override
            public void onError(String msg) {

            }
        });
    }
}
