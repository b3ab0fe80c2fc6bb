/*
 * Keeps the client's copy of the piece-collecting activity: the last HomePieceInfo answered by the
 * server, plus a SparseArray of owned pieces keyed by piece id. fetchPieceInfo refreshes both, at
 * most once per 60 s of server time unless forced, and rebuildPieceMap replaces the local piece
 * counts with the server's. Ads, shares and sends to friends go through ActivityApi first and
 * change local counts only on success. Changes to the piece map call RefreshDispatcher so screens
 * redraw. The shared instance comes from getInstance, and all state lives in it.
 */
package com.talvavia.snake.model.activity.reward;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.talvavia.ad.listener.AdResultCallback;
import com.talvavia.snake.app.config.activity.PieceConfig;
import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.helper.jump.JumpHelper;
import com.talvavia.snake.lib.util.screen.ContextUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.entity.activity.home.HomePieceInfo;
import com.talvavia.snake.model.entity.activity.startBanner.StartBanner;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.event.dot.PieceDotRefreshEvent;
import com.talvavia.snake.module.ad.AdManager2;
import com.talvavia.snake.module.ad.AdHelper;
import com.talvavia.snake.module.home.page.piece.refresh.RefreshDispatcher;
import com.talvavia.snake.module.network.api.BaseHandler.ResultCallback;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.network.api.ad.CountCallback;
import com.talvavia.snake.module.network.api.ActivityApi;
import com.talvavia.snake.module.network.api.AdRequests;
import com.talvavia.snake.module.reward.generalReward.GeneralRewardView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class HomePieceManager
{
    /**
     * Starts as an empty HomePieceInfo so getters never see null before the first fetch; each
     * successful fetch with a non-null result replaces it.
     */
    private HomePieceInfo pieceInfo = new HomePieceInfo();
    /**
     * Server time in ms of the last successful fetch; 0 means nothing fetched yet, so the first
     * fetchPieceInfo always goes to the server.
     */
    private long lastFetchTime = 0;
    // 是否需要强制重新请求
    private boolean needRefresh = false;
    /**
     * Owned pieces keyed by piece id. It holds only ids whose count was above zero when the map
     * was rebuilt. Its size is the number of distinct pieces owned, which hasPendingPieceReward
     * compares with the configured total.
     */
    private SparseArray<HomePieceInfo.PieceContent> pieceContentMap = new SparseArray<>();

    public static PieceConfig getPieceConfig()
    {
        // Read fresh from ConfigManager on each call, so a config reload takes effect at once.
        return ConfigManager.getInstance().config.activityConfig.pieceConfig;
    }

    public static GeneralRewardView showReward(Context context, String title, ArrayList<RewardInfo> rewards) {
        GeneralRewardView view = null;
        // A null or empty list does nothing and returns null. Rewards are applied to the account
        // even when context is null; only the dialog is skipped then.
        if (rewards != null && rewards.size() > 0) {
            // 先发放奖励，再展示弹窗
            RewardDispatcher.applyRewardList(rewards);
            if (context != null) {
                view = GeneralRewardView.showReward(context, rewards);
            }
        }
        return view;
    }

    public static void showReward(final Context context, ArrayList<RewardInfo> rewards)
    {
        // Delegates to the three-argument overload and drops the returned view.
        showReward(context, "获得奖励", rewards);
    }

    /**
     * 看完视频后先上报，成功后再领取视频对应的奖励
     */
    private void claimAdReward(String channelId, final ResultCallback<ArrayList<RewardInfo>> callback) {
        // The ad view is reported first. Only when that report succeeds is the VIDEO reward
        // claimed, and claimReward then lowers remain_ad by one. If the report fails, a toast
        // shows the message and callback gets no result.
        int source = 11;
        AdRequests.requestAdByProvider(source, channelId, new CountCallback.CountListener() {
            @Override
            public void onSuccess(int nowCount) {
                claimReward(ActivityApi.Source.VIDEO, new ResultCallback<ArrayList<RewardInfo>>() {
                    @Override
                    public void onError(String msg) {
                        if (callback != null) {
                            callback.onError(msg);
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<RewardInfo> rewardInfos, String msg) {
                        if (callback != null) {
                            callback.onSuccess(rewardInfos, msg);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * 请求拾页页面的信息
     * 如果两次间隔不够60s就不会刷新，但是会执行callback
     *
     * @param needRefresh :是否需要强制刷新
     */
    private void fetchPieceInfo(boolean needRefresh, final ResultCallback<HomePieceInfo> callback) {
        this.needRefresh = needRefresh;
        // 强制刷新或距上次请求已满1分钟时才重新请求
        if (this.needRefresh || ServerTimeSync.currentServerTimeMillis() - lastFetchTime >= 60 * 1000) {
            ActivityApi.fetchHomePiece(new ResultCallback<HomePieceInfo>() {
                @Override
                public void onSuccess(HomePieceInfo result, String msg) {
                    // A null result keeps the old pieceInfo and leaves lastFetchTime unchanged, so
                    // the next call asks the server again. Callers still receive onSuccess with
                    // the old info.
                    if (result != null) {
                        pieceInfo = result;
                        HomePieceManager.this.needRefresh = false;
                        lastFetchTime = ServerTimeSync.currentServerTimeMillis();
                    }
                    // Local changes made by addPiece or consumePiece are overwritten here by the
                    // server's counts.
                    rebuildPieceMap();
                    if (callback != null) {
                        callback.onSuccess(pieceInfo, msg);
                    }
                }

                @Override
                public void onError(String msg) {
                    if (callback != null) {
                        callback.onError(msg);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess(pieceInfo, "");
            }
        }
    }

    /**
     * 广告可用且广告位13已开启
     */
    public static boolean isAdEnabled() {
        return AdHelper.isAdEnabled() && AdManager2.getInstance().isSwitchOn(13);
    }

    /**
     * 检查Banner的跳转链接中是否有“拾页”的链接
     */
    public static boolean hasShareBanner() {
        // True as soon as any banner links to the piece activity; false when there are no banners.
        for (StartBanner model : StartBannerManager.getInstance().getAllBanners()) {
            if (JumpHelper.isPieceActivityUrl(model.btnLink)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查Banner的跳转链接中是否有抽奖活动的链接
     */
    public static boolean hasEnterBanner() {
        // Same scan as hasShareBanner, but it matches lottery activity links.
        for (StartBanner model : StartBannerManager.getInstance().getAllBanners()) {
            if (JumpHelper.isLotteryActivityUrl(model.btnLink)) {
                return true;
            }
        }
        return false;
    }

    public static void refreshPieceInfo() {
        // Always a forced request; see reload.
        getInstance().reload();
    }

    public static HomePieceManager getInstance() {
        return HomePieceManager.InstanceHolder.instance;
    }

    private void rebuildPieceMap() {
        // Entries with a count of zero or below are left out, so getPieceCount reports 0 for them.
        pieceContentMap.clear();
        for (HomePieceInfo.PieceContent content : pieceInfo.pieceContents) {
            if (content.num > 0) {
                pieceContentMap.put(content.id, content);
            }
        }
    }

    /**
     * 消耗一个碎片，数量减到0时移除
     */
    public void consumePiece(int piece) {
        // An id not in the map changes nothing, but the refresh below is still dispatched.
        if (pieceContentMap.indexOfKey(piece) >= 0) {
            HomePieceInfo.PieceContent content = pieceContentMap.get(piece);
            // Example: count 1 becomes 0 and the entry is removed. The distinct-piece count that
            // hasPendingPieceReward uses then drops by one.
            content.num = content.num - 1;
            if (content.num <= 0) {
                pieceContentMap.remove(piece);
            }
        }
        // 通知界面刷新
        RefreshDispatcher.getInstance().dispatchRefresh();
    }

    // 看视频领取奖励
    public void playAdForPiece(Activity activity, final ResultCallback<ArrayList<RewardInfo>> callback) {
        // Shows a rewarded video on ad slot 13. A failed play only shows a toast. On success, the
        // channel id goes to claimAdReward, which reports the view and then claims the reward.
        AdHelper.showRewardVideo(activity, 13, 11, new AdResultCallback() {
            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onSuccess(String channelId) {
                claimAdReward(channelId, callback);
            }
        }, true);
    }

    public void addPiece(HomePieceInfo.PieceContent content) {
        // An existing entry is increased in place. Example: id 5 holding 2 plus an incoming 3
        // gives 5. A new id stores the given object itself in the map.
        if (pieceContentMap.indexOfKey(content.id) >= 0) {
            HomePieceInfo.PieceContent auxContent = pieceContentMap.get(content.id);
            auxContent.num += content.num;
        } else {
            pieceContentMap.put(content.id, content);
        }
        RefreshDispatcher.getInstance().dispatchRefresh();
    }

    // 领取该类型对应的奖励
    // 分享，广告
    public void claimReward(final ActivityApi.Source source, final ResultCallback<ArrayList<RewardInfo>> callback)
    {
        // 判断活动开启状态
        if (StartBannerManager.getInstance().hasPieceBanner() && getPieceConfig().isActive())
        {
            // Only SHARE and VIDEO lower a remaining counter, and only after the server grants the
            // rewards. Other sources leave both counters alone. The server's message is replaced
            // with an empty string.
            ActivityApi.fetchRewardsByType(source, new ResultCallback<ArrayList<RewardInfo>>() {
                @Override
                public void onSuccess(ArrayList<RewardInfo> result, String msg) {
                    // 消耗广告券和分享券
                    if (source == ActivityApi.Source.SHARE)
                    {
                        pieceInfo.remain_share -= 1;
                    } else if (source == ActivityApi.Source.VIDEO)
                    {
                        pieceInfo.remain_ad -= 1;
                    }
                    if (callback != null) {
                        callback.onSuccess(result, "");
                    }
                }

                @Override
                public void onError(String msg) {
                    if (callback != null) {
                        callback.onError(msg);
                    }
                }
            });
        } else {
            if (callback != null) {
                // No request is made when the piece banner is missing or the config says the
                // activity is inactive.
                callback.onError("活动未开启");
            }
        }
    }

    /**
    * 该功能异步
    */
    public void loadPieceInfo(ResultCallback<HomePieceInfo> callback) {
        // Uses the 60 s throttle, so it may answer from the cache without a request.
        fetchPieceInfo(false, callback);
    }

    /**
     * 使用碎片，成功后本地扣除
     */
    public void usePiece(String talvaviaId, final int piece, final SimpleHandler.SimpleCallback callback) {
        ActivityApi.sendPieceToFriend(talvaviaId, piece, new SimpleHandler.SimpleCallback() {
            @Override
            public void onSuccess() {
                // The local count drops only after the server accepts the send, so a failed send
                // leaves the count as it was.
                consumePiece(piece);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    public boolean hasNotification(Context context) {
        // Checks stop at the first true one. canShowAd prepares an interstitial as a side effect,
        // so it runs only when there is no new message.
        return hasNewMessage() || canShowAd(context, false) || hasRemainShare() || hasPendingPieceReward();
    }

    /**
     * @param isPlayAd 为true时展示广告，否则只做准备
     */
    public boolean canShowAd(Context context, boolean isPlayAd) {
        // With no remaining ad count, nothing is prepared or shown.
        if (!hasRemainAd()) {
            return false;
        } else {
            Activity activity = ContextUtil.getActivity(context);
            // Returns whatever the ad helper reports for slot 13, shown or prepared, depending on
            // isPlayAd.
            return isPlayAd ? AdHelper.showInterstitial(activity, 13)
                    : AdHelper.prepareInterstitial(activity, 13);
        }
    }

    public int getPieceCount(int pieceId)
    {
        // Ids not in the map, including ones rebuilt away at zero, give 0.
        return pieceContentMap.indexOfKey(pieceId) >= 0 ? pieceContentMap.get(pieceId).num : 0;
    }

    public ArrayList<RewardInfo> getCurrentRewards() {
        // The config maps the server's reward_state to the reward list to display.
        return getPieceConfig().getCurrentRewardInfo(getPieceInfo().reward_state);
    }

    /**
     * 请求奖励列表，拿到后在本地发放
     */
    public void fetchRewardList(final ResultCallback<ArrayList<RewardInfo>> callback)
    {
        // The callback runs before the rewards are applied, so it sees balances from before this
        // grant.
        ActivityApi.fetchDailyRewards(new ResultCallback<ArrayList<RewardInfo>>() {
            @Override
            public void onError(String msg) {
                if (callback != null) {
                    callback.onError(msg);
                }
            }

            @Override
            public void onSuccess(ArrayList<RewardInfo> rewardinfolist, String message) {
                if (callback != null) {
                    callback.onSuccess(rewardinfolist, "");
                }
                // 这里获取到信息就领取
                RewardDispatcher.applyRewardList(rewardinfolist);
            }
        });
    }

    public void reload() {
        // Always forces a request; listeners get PieceDotRefreshEvent only on success, and errors
        // are ignored.
        fetchPieceInfo(true, new ResultCallback<HomePieceInfo>() {
            @Override
            public void onSuccess(HomePieceInfo result, String msg) {
                EventBus.getDefault().post(new PieceDotRefreshEvent());
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    public HomePieceInfo getPieceInfo() {
        return pieceInfo;
    }

    public boolean hasNewMessage() {
        return pieceInfo.isNewMsg();
    }

    // 是否有可以领取的拾页奖励
    public boolean hasPendingPieceReward()
    {
        // Example: the config defines 6 pieces, the map holds 6 ids, and isRewarded is false, so
        // the result is true. With no pieces configured the result is always false.
        int totalNum = getPieceConfig().pieceModels.size();
        // 用户已经集齐了碎片
        return (totalNum > 0 && pieceContentMap.size() >= totalNum && !pieceInfo.isRewarded());
    }

    public boolean hasRemainShare() {
        // Counts are lowered locally by claimReward and restored only by the next fetch.
        return pieceInfo.remain_share > 0;
    }

    public boolean hasRemainAd()
    {
        return pieceInfo.remain_ad > 0;
    }

    public void reset() {
        // Only pieceInfo is replaced. The piece map and lastFetchTime keep their values, so a
        // non-forced fetch within 60 s returns this empty info.
        pieceInfo = null;
        pieceInfo = new HomePieceInfo();
    }

    private static class InstanceHolder {
        private static final HomePieceManager instance = new HomePieceManager();
    }
}
