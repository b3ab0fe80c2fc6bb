/*
 * Holds the client-side state of champion race betting in one shared BetInfoModel and wraps the
 * ChampionHttpApi calls that read or change it. fetchBetInfo replaces that model with the server's
 * copy, then rechecks the race step and flags the squads that already have bets. fetchRates and
 * submitBet patch the model in place with new rates or a new bet record, and the getters and step
 * checks read it for the UI. submitBet, fetchBetInfo, fetchRates, requestExchange and fetchStore
 * each check the caller's callback for null before forwarding a result. Store exchanges go through
 * requestExchange, which grants rewards before passing the result on.
 */
package com.talvavia.snake.module.championsrace.racemain.guess;

import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.event.squad.IntHolder;
import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.model.champion.manager.SquadManager;
import com.talvavia.snake.model.entity.activity.champion.guess.BetGoodExchangeResultModel;
import com.talvavia.snake.model.entity.activity.champion.guess.BetHistoryModel;
import com.talvavia.snake.model.entity.activity.champion.guess.BetInfoModel;
import com.talvavia.snake.model.entity.activity.champion.guess.BetRateModel;
import com.talvavia.snake.model.entity.activity.champion.guess.BetRateResultModel;
import com.talvavia.snake.model.entity.activity.champion.guess.BetRecordModel;
import com.talvavia.snake.model.entity.activity.champion.guess.BetResultModel;
import com.talvavia.snake.model.entity.activity.champion.guess.BetSquadModel;
import com.talvavia.snake.model.entity.activity.champion.guess.BetStoreModel;
import com.talvavia.snake.model.entity.activity.champion.guess.squad.SquadInfoModel;
import com.talvavia.snake.module.championsrace.racemain.guess.adapter.BetStoreAdapter;
import com.talvavia.snake.module.home.main.event.value.IntValueHolder;
import com.talvavia.snake.module.network.api.ChampionHttpApi;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BetManager {
    /**
     * Starts as an empty model and is replaced whole on each successful fetchBetInfo. Every getter
     * and step check reads the current model, so changes made by markBet or applyRates last only
     * until the next fetch.
     */
    private BetInfoModel betInfo = new BetInfoModel();

    public static BetManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * On success this shows a toast, posts the remaining bet coin on the EventBus as an
     * IntValueHolder, and passes the granted rewards to listener, which may be null. On failure
     * only the error text is toasted. requestExchange has already applied the rewards before this
     * callback runs.
     */
    public static void exchangeGood(final int type, final int itemId, final BetStoreAdapter.OnRewardListener listener) {
        BetManager.getInstance().requestExchange(itemId, new BaseHandler.ResultCallback<BetGoodExchangeResultModel>() {
            @Override
            public void onSuccess(BetGoodExchangeResultModel model, String callbackJson) {
                ToastUtil.show("兑换成功");
                EventBus.getDefault().post(new IntValueHolder(model.remainBetCoin));

                if (listener != null) {
                    listener.onReward(model.rewardInfos);
                }
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtil.show(errorMsg);
            }
        });
    }

    // 标记一次竞猜
    private void addBetRecord(int squadId, int num) {
        // Merging into an existing record keeps one running total per squad: betting 2 and then 3
        // on squad 4 leaves a single record with num 5.
        BetRecordModel recordModel = findBetRecord(squadId);
        if (recordModel == null) {
            BetRecordModel r = new BetRecordModel();
            r.squadId = squadId;
            r.num = num;
            this.betInfo.betRecordModels.add(r);
        } else {
            recordModel.num += num;
        }
    }

    public static void postBetEvent(int order) {
        EventBus.getDefault().post(new IntHolder(order));
    }

    /**
     * Static, so it tests any step value passed in rather than the cached betInfo step.
     */
    public static boolean isRacingStep(int step) {
        return step == 5 || step == 6;
    }

    public static boolean isFinishedStep(int step) {
        return step == 7 || step == 8;
    }

    /**
     * Returns the first record for the squad, or null when that squad has none yet.
     */
    private BetRecordModel findBetRecord(int squadId) {
        BetRecordModel r = null;
        for (BetRecordModel record : betInfo.betRecordModels) {
            if (record.squadId == squadId) {
                r = record;
                break;
            }
        }
        return r;
    }

    private void checkStepChanged() {
        // The race step and the bet step come from separate requests. When they differ, the race
        // timer is reset and race info is requested again with no callback.
        if (ChampionRaceManager.getRaceInfo().step != betInfo.step) {
            ChampionRaceManager.getInstance().resetRaceTime();
            ChampionRaceManager.getInstance().requestRaceInfo(null);
        }
    }


    // 获得某个小队竞猜次数
    public int getBetNum(int squadId) {
        // Stays 0 when no record matches, so a squad that was never bet on reads as zero bets.
        int num = 0;
        for (BetRecordModel betRecordModel : betInfo.betRecordModels) {
            if (betRecordModel.squadId == squadId) {
                num = betRecordModel.num;
                break;
            }
        }
        return num;
    }

    // 更新竞猜记录
    public void markBet(int squadId, int num) {
        // The record total is updated first, then the first squad with that id is flagged. A squad
        // id missing from betSquadModels still gets a record but no flag.
        addBetRecord(squadId, num);
        for (BetSquadModel squadModel : betInfo.betSquadModels) {
            if (squadModel.squadId == squadId) {
                squadModel.hasBet = true;
                break;
            }
        }
    }

    /*
        网络请求
     */
    // 提交竞猜
    public void submitBet(final int squadId, final int num, final BaseHandler.ResultCallback<BetResultModel> callback) {
        // Local records change only after the server accepts the bet. On error nothing is recorded
        // and the message is forwarded unchanged.
        ChampionHttpApi.placeBet(squadId, num, new BaseHandler.ResultCallback<BetResultModel>() {
            @Override
            public void onSuccess(BetResultModel model, String callbackJson) {
                BetManager.getInstance().markBet(squadId, num);
                if (callback != null) {
                    callback.onSuccess(model, callbackJson);
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }
        });
    }

    // 查询小队详细资料
    public void fetchSquadInfo(int squadId, BaseHandler.ResultCallback<SquadInfoModel> callback) {
        SquadManager.fetchSquadInfo(squadId, callback);
    }

    // 接口更新赔率
    public void applyRates(BetRateResultModel model) {
        // Each squad takes the rate of the first matching entry. Squads with no entry keep their
        // old rate, and entries for unknown squads are ignored.
        for (BetSquadModel squadModel : betInfo.betSquadModels) {
            for (BetRateModel rateModel : model.betRateModels) {
                if (squadModel.squadId == rateModel.squadId) {
                    squadModel.rate = rateModel.rate;
                    break;
                }
            }
        }
    }

    // 获取竞猜信息
    public void fetchBetInfo(final BaseHandler.ResultCallback<BetInfoModel> callback) {
        ChampionHttpApi.loadBetInfo(new BaseHandler.ResultCallback<BetInfoModel>() {
            @Override
            public void onSuccess(BetInfoModel model, String callbackJson) {
                // The server model replaces any records added locally by markBet. The step check
                // and the hasBet marking must come after this assignment because both read the new
                // model.
                betInfo = model;
                checkStepChanged();
                markBetSquads();

                if (callback != null) {
                    callback.onSuccess(model, callbackJson);
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }
        });
    }

    public float getRate(int squadId) {
        // Stays 0 for a squad not in the list, the same value BetSquadAdapter shows as a
        // placeholder.
        float rate = 0;
        for (BetSquadModel squad : betInfo.betSquadModels) {
            if (squad.squadId == squadId) {
                rate = squad.rate;
                break;
            }
        }
        return rate;
    }

    public void markBetSquads() {
        // Sets hasBet on each squad that has a record. Flags are only ever set here, never
        // cleared.
        for (BetRecordModel record : betInfo.betRecordModels) {
            for (BetSquadModel squad : betInfo.betSquadModels) {
                if (record.squadId == squad.squadId) {
                    squad.hasBet = true;
                    break;
                }
            }
        }
    }

    public void requestExchange(int itemId, BaseHandler.ResultCallback<BetGoodExchangeResultModel> resultCallback) {
        ChampionHttpApi.exchangeBetGood(itemId, new BaseHandler.ResultCallback<BetGoodExchangeResultModel>() {
            @Override
            public void onSuccess(BetGoodExchangeResultModel model, String callbackJson) {
                // Rewards are granted through RewardDispatcher before the caller sees the result,
                // so the caller only has to display them.
                RewardDispatcher.applyRewardList(model.rewardInfos);

                if (resultCallback != null) {
                    resultCallback.onSuccess(model, callbackJson);
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (resultCallback != null) {
                    resultCallback.onError(errorMsg);
                }
            }
        });
    }

    public void fetchRates(BaseHandler.ResultCallback<BetRateResultModel> resultCallback) {
        ChampionHttpApi.loadBetRate(new BaseHandler.ResultCallback<BetRateResultModel>() {
            @Override
            public void onSuccess(BetRateResultModel model, String callbackJson) {
                // The cached squad rates are updated before the caller runs, so getRate already
                // returns the new values inside the callback.
                applyRates(model);
                if (resultCallback != null) {
                    resultCallback.onSuccess(model, callbackJson);
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (resultCallback != null) {
                    resultCallback.onError(errorMsg);
                }
            }
        });
    }

    // 队伍行列化
    public List<List<BetSquadModel>> getSquadRows() {
        // 3个一排
        List<List<BetSquadModel>> rowModels = new ArrayList<>();
        // Leftover squads form a shorter last row: 8 squads give 2 full rows and a row of the
        // last 2 squads.
        int size = betInfo.betSquadModels.size();
        // Integer division that rounds up: 7 squads give (7 + 2) / 3 = 3 rows, and an empty list
        // gives 0 rows and an empty result.
        int rowNum = (size + 2) / 3;
        for (int i = 0; i < rowNum; i++) {
            int p = i * 3;
            List<BetSquadModel> squadModels = new ArrayList<>();
            // The j < size bound ends the last row early when fewer than three squads remain.
            for (int j = p; j < p + 3 && j < size; j++) {
                squadModels.add(betInfo.betSquadModels.get(j));
            }
            rowModels.add(squadModels);
        }
        return rowModels;
    }

    public void fetchStore(BaseHandler.ResultCallback<BetStoreModel> resultCallback) {
        ChampionHttpApi.loadBetStore(new BaseHandler.ResultCallback<BetStoreModel>() {
            @Override
            public void onSuccess(BetStoreModel model, String callbackJson) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(model, callbackJson);
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (resultCallback != null) {
                    resultCallback.onError(errorMsg);
                }
            }
        });
    }

    public int getSingleBetNumber() {
        return betInfo.getSigleBetNumber();
    }

    // 查看竞猜历史
    public void fetchHistory(BaseHandler.ResultCallback<BetHistoryModel> callback) {
        ChampionHttpApi.loadBetHistory(callback);
    }

    public boolean isBetOpen() {
        int step = betInfo.step;
        // Steps 1 to 4 count as open. This checks only the step; isInBetWindow checks the time
        // range.
        return step == 1 || step == 2 || step == 3 || step == 4;
    }

    public boolean isRevealStep() {
        int step = betInfo.step;
        // Covers steps 5 to 8, which isRacingStep and isFinishedStep split between them, but reads
        // the cached step.
        return step == 5 || step == 6 || step == 7 || step == 8;
    }

    public boolean isFinalStep() {
        return betInfo.step == 9;
    }


    public ArrayList<Integer> getBetConfig() {
        // Returns the list held by the current model, so after a later fetchBetInfo the caller
        // still holds the old list.
        return betInfo.betConfig;
    }

    public String getBetCoinRuleText() {
        return betInfo.betCoinRuleText;
    }

    /**
     * Returns the live model. Changes a caller makes to it are seen by every other reader until
     * the next fetch replaces it.
     */
    public BetInfoModel getBetInfo() {
        return betInfo;
    }

    public boolean isInBetWindow() {
        long now = ServerTimeSync.currentServerTimeMillis();
        // The second values are multiplied by 1000L to compare with server milliseconds, and the
        // long literal keeps the product in long arithmetic. Both ends are exclusive, so the exact
        // start or finish millisecond counts as outside the window.
        return now > betInfo.startTime * 1000L && now < betInfo.finishTime * 1000L;
    }

    /**
     * Holder class idiom: the instance is built when getInstance first loads this nested class,
     * and JVM class initialisation makes that creation happen once, even across threads.
     */
    private static class SingletonHolder {
        static final BetManager instance = new BetManager();
    }
}
