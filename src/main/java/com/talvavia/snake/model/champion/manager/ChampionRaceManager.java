/*
 * Holds the race info and entry info for the current user in one shared instance and keeps them
 * loaded over HTTP. Both are cached for 30 seconds, retried up to three attempts on failure,
 * replaced whole on success, and announced through EventBus afterwards. The static helpers send
 * cheer and invite actions and then update the cached race info or the user's diamonds. They also
 * read through getInstance(), so the static and instance methods share the same two objects and
 * the same fetch timestamps.
 */
package com.talvavia.snake.model.champion.manager;

import com.talvavia.snake.model.activity.reward.RewardDispatcher;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionEnterRaceInfo;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionGetRaceState;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionRaceInfo;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionRaceMsg;
import com.talvavia.snake.model.entity.activity.champion.championrace.RaceCheerReward;
import com.talvavia.snake.model.event.champion.ChampionEnterRaceChangeEvent;
import com.talvavia.snake.model.event.champion.ChampionRaceChangeEvent;
import com.talvavia.snake.model.event.squad.DefaultIntHolder;
import com.talvavia.snake.module.network.api.ChampionHttpApi;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.api.ChampionApi;
import com.talvavia.snake.online.net.tcp.api.TCPError;

import org.greenrobot.eventbus.EventBus;

/**
 * 比赛管理
 * 提供比赛信息、报名信息以及比赛状态。
 */
public class ChampionRaceManager {

    /**
     * 获取数据的时间间隔
     */
    private static final long DURATION = 30 * 1000;
    /**
     * 上次获取数据的时间
     */
    private long lastRaceFetchTime;
    /**
     * Kept separately from lastRaceFetchTime so that race info and entry info expire on their own
     * 30-second clocks.
     */
    private long lastEnterFetchTime;
    /**
     * Set only when a network fetch of race info succeeds, so a cached answer from requestRaceInfo
     * leaves it unchanged.
     */
    private boolean stepChanged;
    /**
     * 比赛信息对象
     */
    private ChampionRaceInfo raceInfo = new ChampionRaceInfo();
    /**
     * Starts as an empty object rather than null, so getEnterRaceInfo never returns null before
     * the first fetch; a successful fetch swaps in a new instance, and references taken earlier do
     * not see it.
     */
    private ChampionEnterRaceInfo enterRaceInfo = new ChampionEnterRaceInfo();

    /**
     * InstanceHolder 是单例静态内部类。
     */
    private static class InstanceHolder {
        /**
         * Created once, when getInstance() first touches the holder class; class initialization
         * guarantees a single instance across threads.
         */
        private static ChampionRaceManager instance = new ChampionRaceManager();
    }

    /**
     * 获取 ChampionRaceManager 实例
     *
     * @return
     */
    public static ChampionRaceManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 比赛助威，成功后更新钻石并发放奖励
     * @param callback
     */
    public static void cheerRace(int type, int count, final BaseHandler.ResultCallback<RaceCheerReward> callback) {
        // Diamonds and rewards are applied before the caller's callback runs, so the caller
        // already sees the updated balance.
        ChampionHttpApi.cheerRace(type, count, new BaseHandler.ResultCallback<RaceCheerReward>() {
            @Override
            public void onSuccess(RaceCheerReward data, String code) {

                // 设置钻石
                LoginUserStore.setDiamond(data.remain_diamond);

                // Every reward except those with type 2 is handed to the dispatcher here.
                RewardDispatcher.applyRewardsExceptType(data.rewardInfos, 2);
                if (callback != null) {
                    callback.onSuccess(data, code);
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }
        });
    }

    /**
     * 处理比赛邀请消息
     *
     * @param msg
     * @param action 为 1 时接受邀请
     * @param callback
     */
    public static void handleRaceInvite(final ChampionRaceMsg msg, final int action,
                                        final SimpleHandler.SimpleCallback callback) {
        // The message is dropped locally only after the server accepts the action; on error the
        // cached race info stays untouched.
        ChampionHttpApi.messageAction(action, msg.msg_id, new SimpleHandler.SimpleCallback() {
            @Override
            public void onSuccess() {

                getRaceInfo().removeMsg(msg);
                if (action == 1) {
                    // Only action 1 also records the squad from the invite in the cached race
                    // info; any other action just removes the message.
                    getRaceInfo().acceptInvite(msg.squad_id);
                }

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (callback != null) {
                    callback.onError(errorMessage);
                }
            }
        });
    }

    /**
     * 比较两个数是否相等
     */
    public static boolean isEqual(int step1, int step2) {
        return step1 == step2;
    }

    /**
     * 获取比赛名称
     * @return
     */
    public static String getRaceName() {
        return ConfigManager.getInstance().getRaceConfig().getRaceName();
    }

    /**
     * 重新拉取比赛信息，战队不存在或报名结束时发送事件
     */
    public static void fetchRaceStatus() {
        // The timestamp is cleared first so the request below always goes to the network instead
        // of returning a cached copy from the last 30 seconds.
        getInstance().resetRaceTime();
        // Read before the request, because a successful fetch replaces raceInfo and the earlier
        // squad state would be lost.
        boolean hasSquad = getRaceInfo().hasMySquad();

        getInstance().requestRaceInfo(new BaseHandler.ResultCallback<ChampionRaceInfo>() {
            @Override
            public void onSuccess(ChampionRaceInfo data, String code) {
                if (data == null) return;
                // Losing the squad takes priority: if the user had a squad and the new data has
                // none, only event 2 is posted even when applying is also over.
                if (hasSquad && !data.hasMySquad()) {
                    EventBus.getDefault().post(new DefaultIntHolder(2));
                } else if (data.isApplyOver()) {
                    EventBus.getDefault().post(new DefaultIntHolder(4));
                }
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * Returns whatever object is cached now; after a successful fetch this is a different
     * instance, so callers should call it again rather than keep the old reference.
     */
    public static ChampionRaceInfo getRaceInfo() {
        return getInstance().raceInfo;
    }

    /**
     * 获取报名信息
     * @return
     */
    public static ChampionEnterRaceInfo getEnterRaceInfo() {
        return getInstance().enterRaceInfo;
    }

    /**
     * 发送比赛更新通知事件
     */
    public static void postRaceInfoUpdated() {
        EventBus.getDefault().post(new ChampionRaceChangeEvent());
    }

    /**
     * 发送报名信息更新通知事件
     */
    public static void postEnterRaceUpdated() {
        EventBus.getDefault().post(new ChampionEnterRaceChangeEvent());
    }

    /**
     * 获取报名状态信息
     *
     * @param callback
     */
    public void withEnterRaceInfo(final EnterRaceCallback callback) {

        // Valid cached data is delivered synchronously; otherwise the request path is used, which
        // may still return the cached object if it was fetched in the last 30 seconds.
        if (enterRaceInfo != null && enterRaceInfo.isValidData()) {

            if (callback != null) {
                callback.onEnterRaceInfo(getEnterRaceInfo());
            }
        } else {

            requestEnterRaceInfo(new BaseHandler.ResultCallback<ChampionEnterRaceInfo>() {
                @Override
                public void onSuccess(ChampionEnterRaceInfo data, String code) {
                    if (callback != null) {
                        callback.onEnterRaceInfo(data);
                    }
                }

                @Override
                public void onError(String errorMessage) {

                    if (callback != null) {
                        // On failure the callback still receives the cached entry info, possibly
                        // the empty default, so callers never see an error from this method.
                        callback.onEnterRaceInfo(getEnterRaceInfo());
                    }
                }
            });
        }
    }

    /**
     * 请求比赛信息接口
     *
     * @param callback
     */
    public void requestRaceInfo(final BaseHandler.ResultCallback<ChampionRaceInfo> callback) {

        // 30s 内直接返回缓存的数据
        if (System.currentTimeMillis() - lastRaceFetchTime < DURATION) {
            // Cache hit: the callback gets the current raceInfo with a null code, and no change
            // event is posted. Example: fetched at t=0, a call at t=29,999 ms is served from
            // cache, while one at t=30,000 ms goes to the network. Because lastRaceFetchTime
            // starts at 0, the first call always fetches.
            if (callback != null) {
                callback.onSuccess(raceInfo, null);
            }
        } else {
            // retryCount lives in this anonymous callback, so each requestRaceInfo call gets its
            // own budget. Passing `this` on retry reuses the same counter.
            ChampionHttpApi.loadRaceInfo(new BaseHandler.ResultCallback<ChampionRaceInfo>() {
                // 最大请求次数
                int retryCount = 3;

                @Override
                public void onSuccess(ChampionRaceInfo data, String code) {
                    lastRaceFetchTime = System.currentTimeMillis();
                    // Must run before raceInfo is replaced, since isCheerStep compares the new
                    // step with the step still held in raceInfo.
                    stepChanged = isCheerStep(data.step);
                    raceInfo = data;

                    if (callback != null) {
                        callback.onSuccess(raceInfo, code);
                    }
                    // Posted after the direct callback, so the caller runs before EventBus
                    // subscribers see the new data.
                    postRaceInfoUpdated();
                }

                @Override
                public void onError(String errorMessage) {
                    retryCount--;
                    // Three total attempts: errors take the count 3→2 (retry), 2→1 (retry), 1→0
                    // (the error is reported).
                    if (retryCount > 0) {
                        ChampionHttpApi.loadRaceInfo(this);
                    } else {

                        if (callback != null) {
                            callback.onError(errorMessage);
                        }
                    }
                }
            });
        }
    }

    /**
     * 查询状态
     *
     * @param callback
     */
    public void requestRaceState(final PidCallbackManager.Callback<ChampionGetRaceState> callback) {

        // Uses the same three-attempt retry as the HTTP requests, but over the TCP API; results
        // are passed through without being cached.
        ChampionApi.getChampionRaceState(new PidCallbackManager.Callback<ChampionGetRaceState>() {
            // 最大请求次数
            int retryCount = 3;

            @Override
            public void onSuccess(ChampionGetRaceState data) {
                handleState(data);
            }

            @Override
            public void onFail(TCPError error) {
                retryCount--;
                if (retryCount > 0) {
                    ChampionApi.getChampionRaceState(this);
                } else {

                    if (callback != null) {
                        callback.onFail(error);
                    }
                }
            }

            public void handleState(ChampionGetRaceState data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

    /**
     * 比赛信息有效后执行 action，无效时先请求比赛信息
     *
     * @param action
     */
    public void runAfterRaceLoaded(final Runnable action) {
        // The action runs whether loading succeeds or fails, so it must cope with raceInfo that is
        // still invalid.
        if (raceInfo == null || !raceInfo.isValidData()) {

            requestRaceInfo(new BaseHandler.ResultCallback<ChampionRaceInfo>() {
                @Override
                public void onSuccess(ChampionRaceInfo data, String code) {
                    if (action != null) {
                        action.run();
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    if (action != null) {
                        action.run();
                    }
                }
            });

        } else {

            if (action != null) {
                action.run();
            }
        }
    }

    /**
     * step 为 5~8 且与当前阶段不同
     * @param step
     * @return
     */
    public boolean isCheerStep(int step) {
        // Example: with a cached step of 4, a new step of 5 gives true; a new step of 5 when 5 is
        // already cached gives false, and 3 gives false whatever is cached.
        return (5 == step
                || 6 == step
                || 7 == step
                || 8 == step) && raceInfo.step != step;
    }

    /**
     * Makes the next requestRaceInfo go to the network, because the current time minus 0 is far
     * beyond 30 seconds.
     */
    public void resetRaceTime() {
        lastRaceFetchTime = 0;
    }


    /**
     * 请求报名信息
     * @param callback
     */
    public void requestEnterRaceInfo(final BaseHandler.ResultCallback<ChampionEnterRaceInfo> callback) {

        // Same 30-second cache and three-attempt retry as requestRaceInfo, but tracked with
        // lastEnterFetchTime and announced with postEnterRaceUpdated.
        if (System.currentTimeMillis() - lastEnterFetchTime < DURATION) {
            if (callback != null) {
                callback.onSuccess(enterRaceInfo, null);
            }
        } else {

            ChampionHttpApi.loadEnterRaceInfo(new BaseHandler.ResultCallback<ChampionEnterRaceInfo>() {
                // 最大请求次数
                int retryCount = 3;

                @Override
                public void onSuccess(ChampionEnterRaceInfo data, String code) {
                    lastEnterFetchTime = System.currentTimeMillis();
                    enterRaceInfo = data;
                    if (callback != null) {
                        callback.onSuccess(enterRaceInfo, code);
                    }
                    postEnterRaceUpdated();
                }

                @Override
                public void onError(String errorMessage) {
                    retryCount--;
                    if (retryCount > 0) {
                        ChampionHttpApi.loadEnterRaceInfo(this);
                    } else {

                        if (callback != null) {
                            callback.onError(errorMessage);
                        }
                    }
                }
            });
        }
    }

    public void resetEnterTime() {
        lastEnterFetchTime = 0;
    }

    /**
     * Restores the initial state: both caches expire and both objects become empty defaults. No
     * events are posted, and stepChanged keeps its last value.
     */
    public void reset() {
        resetRaceTime();
        resetEnterTime();
        raceInfo = new ChampionRaceInfo();
        enterRaceInfo = new ChampionEnterRaceInfo();
    }

    /**
     * Reports the result of the last successful network fetch of race info, not of cached answers.
     */
    public boolean isStepChanged() {
        return stepChanged;
    }

    /**
     *  报名信息回调
     */
    public interface EnterRaceCallback {
        /**
         * Called exactly once per withEnterRaceInfo call with a non-null callback, on success and
         * failure alike.
         */
        void onEnterRaceInfo(ChampionEnterRaceInfo info);
    }
}
