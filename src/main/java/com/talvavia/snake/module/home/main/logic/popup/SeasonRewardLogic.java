/*
 * Checks whether a season reward is due, fetches it, and posts the result as a SeasonRewardState
 * on EventBus. showSeasonBalance takes such a state and shows a single dialog that moves through
 * its pages on each dismiss: qualifying results, then last season's stats, then the new season's
 * start, then closing. The showRank flag passed to checkSeasonReward rides along in state.claimed
 * and decides whether the weekly friend rank load starts afterwards.
 */
package com.talvavia.snake.module.home.main.logic.popup;

import android.content.Context;
import android.util.Log;

import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.helper.dialog.DialogHelper;
import com.talvavia.snake.helper.dialog.base.impl.OnDismissListener;
import com.talvavia.snake.helper.dialog.base.impl.OnShowListener;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.entity.game.SeasonInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.home.main.event.rank.SeasonRewardState;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.RaceRequests;
import com.talvavia.snake.module.network.handler.request.SeasonRewardHandler;
import com.talvavia.snake.module.qualifying.LastSeasonBalanceView;
import com.talvavia.snake.module.qualifying.QualifyingLevelManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 赛季奖励逻辑
 */
public class SeasonRewardLogic {
    /**
     * 弹窗中已经翻过的页面
     */
    private static boolean rewardPopupShown = false;
    /**
     * The two flags record which extra pages have been shown. They are static, so they are shared
     * across calls, and they are reset at the start of each showSeasonBalance.
     */
    private static boolean rewardPopupClosed = false;

    /**
     * 展示赛季新旧交替弹窗
     */
    public static void showSeasonBalance(final Context context, final SeasonRewardState state) {
        final LastSeasonBalanceView view = new LastSeasonBalanceView(context);
        view.showQualifyResult(state.season, state.rewards);

        rewardPopupShown = false;
        rewardPopupClosed = false;
        DialogHelper.showDialog(context, view, 1, new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Trace: the first dismiss sees closed false, shows the stats and sets closed. The
                // second sees shown false, shows the new season page and sets shown. The third
                // closes the view.
                if (!rewardPopupClosed) {
                    // 没有展示上赛季排名，现在展示
                    view.showLastSeasonStats(state.season);
                    rewardPopupClosed = true;
                } else if (!rewardPopupShown) {
                    // 展示新赛季开始弹窗
                    view.showNewSeasonStart(state.season);
                    rewardPopupShown = true;
                } else {
                    view.close();
                }
            }
        }, new OnShowListener() {
            @Override
            public void onShow() {
                // 需要时继续展示周排行
                if(state.claimed){
                    showLastWeekRank();
                }
            }
        }, false);
    }

    /**
     * 检查并拉取赛季奖励
     */
    public static void checkSeasonReward(final boolean showRank) {
        boolean haveSeasonReward = LoginUserStore.isSeasonRewardPending();
        RankConfig rankConfig = QualifyingLevelManager.getInstance().getRankConfig();
        // end_time is compared in seconds. For example, 1,700,000,000,500 ms becomes
        // 1,700,000,000.
        boolean isSeasonEnd = System.currentTimeMillis() / 1000L >= rankConfig.end_time;

        Log.e(""+999,"------->SeasonRewardLogic checkShowSeasonReward haveSeasonReward=" + haveSeasonReward + " isSeasonEnd="+isSeasonEnd);
        // Either a pending reward flag or a finished season starts the request. Otherwise only the
        // rank step may run.
        if (haveSeasonReward || isSeasonEnd) {
            RaceRequests.requestSeasonReward(new SeasonRewardHandler.SeasonRewardCallback() {
                @Override
                public void onSeasonReward(SeasonInfo seasonInfo, ArrayList<RewardInfo> rewards) {
                    // 清空本地赛季奖励等待标记
                    LoginUserStore.setSeasonRewardClaimed(false);

                    // Posting the state hands it to any SeasonRewardState subscriber, with the
                    // rank choice carried inside it.
                    SeasonRewardState state = new SeasonRewardState(seasonInfo, rewards);
                    // 弹窗关闭后是否继续显示上周排行榜
                    state.claimed = showRank;
                    EventBus.getDefault().post(state);
                }

                @Override
                public void onError(String msg) {
                    ToastUtil.showToast(msg);
                    // A failed reward request still continues to the weekly rank when that was
                    // asked for.
                    if (showRank) {
                        showLastWeekRank();
                    }
                }
            });
        } else {
            if (showRank) {
                showLastWeekRank();
            }
        }
    }

    /**
     * This only starts the friend rank load. Its dialogs follow from the events posted by
     * LastWeekRankLogic.
     */
    private static void showLastWeekRank() {
        LastWeekRankLogic.registerRankListener();
    }
}
