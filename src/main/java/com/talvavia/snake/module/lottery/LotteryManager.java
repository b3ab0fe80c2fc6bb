/*
 * Singleton holding the lottery's setup from ConfigManager and the latest player state from the
 * server. requestState replaces that state and posts a LotteryDotRefreshEvent, while
 * requestLottery only relays the draw result, so callers merge it with applyResult. Both requests
 * show a toast for errors before passing them on. The remaining getters read the config, and
 * isActive compares its end time with the synced server clock.
 */
package com.talvavia.snake.module.lottery;

import com.talvavia.snake.app.config.activity.LotteryConfig;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.entity.activity.lotterygame.LotteryGameResultModel;
import com.talvavia.snake.model.entity.activity.lotterygame.LotteryStateModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.event.dot.LotteryDotRefreshEvent;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.module.network.api.LotteryApi;
import com.talvavia.snake.module.network.api.BaseHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class LotteryManager {
    /**
     * Read once when the singleton is built; the field is never reassigned afterwards.
     */
    LotteryConfig config = ConfigManager.getInstance().getLotteryConfig();
    /**
     * Empty model until the first successful requestState replaces it.
     */
    public LotteryStateModel state = new LotteryStateModel();

    /**
     * The holder class defers building the instance until getInstance first loads it, and class
     * loading makes that thread-safe.
     */
    private static class InstanceHolder {
        static final LotteryManager INSTANCE = new LotteryManager();
    }

    public static LotteryManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Matches on type, skinId and num and returns the first match. With no match it also returns
     * 0, the same as a hit on the first prize. For a list [A, B, C] and a reward equal to C, the
     * result is 2.
     */
    public int indexOfReward(RewardInfo reward) {
        ArrayList<RewardInfo> prizeList = getPrizeList();
        for (int i = 0; i < prizeList.size(); i++) {
            RewardInfo item = prizeList.get(i);
            if (item.type == reward.type && item.skinId == reward.skinId && item.num == reward.num) {
                return i;
            }
        }
        return 0;
    }

    /**
     * callback is used without a null check, so it must be non-null; state is not touched here.
     */
    public void requestLottery(int times, int lotteryType, int lotteryId, final BaseHandler.ResultCallback<LotteryGameResultModel> callback) {
        LotteryApi.playLottery(times, lotteryType, lotteryId, new BaseHandler.ResultCallback<LotteryGameResultModel>() {
            @Override // com.talvavia.snake.module.network.api.BaseHandler.ResultCallback
            public void onSuccess(LotteryGameResultModel data, String msg) {
                callback.onSuccess(data, msg);
            }

            @Override // com.talvavia.snake.module.network.api.BaseHandler.ResultCallback
            public void onError(String error) {
                ToastUtil.show(error);
                callback.onError(error);
            }
        });
    }

    /**
     * History is only replaced when the result carries a non-empty list, so an empty or missing
     * one keeps the previous history.
     */
    public void applyResult(LotteryGameResultModel data) {
        this.state.luckyNum = data.luckyNum;
        this.state.bigRewardModels = data.bigRewardModels;
        this.state.luckyRate = data.luckyRate;
        if (data.realRewardHistoryList != null && data.realRewardHistoryList.size() > 0) {
            this.state.realRewardHistoryList = data.realRewardHistoryList;
        }
    }

    /**
     * The event is posted before the callback runs, and callback may be null.
     */
    public void requestState(final BaseHandler.ResultCallback<LotteryStateModel> callback) {
        LotteryApi.fetchLotteryState(new BaseHandler.ResultCallback<LotteryStateModel>() {
            @Override // com.talvavia.snake.module.network.api.BaseHandler.ResultCallback
            public void onSuccess(LotteryStateModel data, String msg) {
                LotteryManager.this.state = data;
                EventBus.getDefault().post(new LotteryDotRefreshEvent());
                if (callback != null) {
                    callback.onSuccess(data, msg);
                }
            }

            @Override // com.talvavia.snake.module.network.api.BaseHandler.ResultCallback
            public void onError(String error) {
                ToastUtil.show(error);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    public ArrayList<RewardInfo> getPrizeList() {
        return this.config.prizeList;
    }

    /**
     * Config times are treated as seconds and multiplied by 1000L to get milliseconds in long
     * arithmetic, e.g. 1,500 becomes 1,500,000.
     */
    public String getActivityTimeText() {
        return "活动时间: " + DateUtil.formatDate(this.config.startTime * 1000L) + "-" + DateUtil.formatDate(this.config.endTime * 1000L);
    }

    public String getEndTimeText() {
        return DateUtil.formatMonthDayShort(this.config.endTime * 1000L);
    }

    public String getTitle() {
        return this.config.title;
    }

    public String getDesc() {
        return this.config.desc;
    }

    public int getPriceOne() {
        return this.config.priceOne;
    }

    public int getCurrencyType() {
        return this.config.currencyType;
    }

    public int getPriceTen() {
        return this.config.priceTen;
    }

    public void refreshState() {
        requestState(null);
    }

    public boolean hasFreeNum() {
        return this.state.freeNum > 0;
    }

    /**
     * An endTime of 0 or less counts as inactive; startTime is not checked.
     */
    public boolean isActive() {
        return this.config.endTime > 0L && this.config.endTime * 1000L > ServerTimeSync.currentServerTimeMillis();
    }
}
