/*
 * Chooses the loader for the current RankKey and reacts to province selection, working on the
 * RankBoard and RankKey the view shares with it. Every successful load ends in refreshCallback,
 * which asks the view to refresh with a fresh adapter binding. Category 1 loads friends, and
 * category 0 with a province other than the user's own loads that province's lists. Category 5
 * loads clan data, and every other case loads the general rank info.
 */
package com.talvavia.snake.module.rank.rankAll;

import android.content.Context;
import android.text.TextUtils;

import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.widget.dialog.DialogManager;
import com.talvavia.snake.model.cache.user.ClanRankCache;
import com.talvavia.snake.model.entity.social.rank.RankClanModel;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.rank.rankAll.data.RankBoard;
import com.talvavia.snake.module.rank.rankAll.data.RankKey;

public class RankPresenter {
    Context context;
    DialogManager loadingView;
    RankBoard rankData;
    RankKey rankCondition;
    RankViewCallbacks.RankRefreshListener refreshListener;

    public RankPresenter(Context context, DialogManager loadingView, RankBoard rankData,
                         RankKey rankCondition, RankViewCallbacks.RankRefreshListener refreshListener) {
        this.context = context;
        this.loadingView = loadingView;
        this.rankData = rankData;
        this.rankCondition = rankCondition;
        this.refreshListener = refreshListener;
    }

    /**
     * Initialized before the constructor body runs, but it reads refreshListener only when called,
     * after the field is set. Errors are ignored here.
     */
    BaseHandler.ResultCallback refreshCallback = new BaseHandler.ResultCallback() {
        @Override
        public void onSuccess(Object result, String data) {
            refreshListener.refresh(true);
        }

        @Override
        public void onError(String error) {

        }
    };

    public void init() {
        RankDataLoader.loadClanRank();
    }

    public void selectProvince(String province) {
        // Nothing happens when the chosen province equals the current tab's title.
        if (!TextUtil.equalsOrBothEmpty(province, rankData.getTabTitle(rankCondition))) {
            // All four slots get the same title so every tab shows the chosen province;
            // refresh(false) redraws the old items in place before new data arrives.
            rankData.setTabTitle(province, 0);
            rankData.setTabTitle(province, 1);
            rankData.setTabTitle(province, 2);
            rankData.setTabTitle(province, 3);
            refreshListener.refresh(false);

            // No list request is made when the chosen province is the user's own.
            if (!TextUtil.equalsOrBothEmpty(province, RankDataLoader.getCurrentProvince())) {
                int rankType = rankData.toTabIndex(rankCondition);
                RankDataLoader.loadRankList(context, rankType, rankData, loadingView, refreshCallback);
            }
        }
    }

    public void loadCurrentRank() {
        if (rankCondition.category == 1) {
            RankDataLoader.loadFriendRank(context, rankData, loadingView, refreshCallback);
        } else if (rankCondition.category == 0
                && !TextUtil.equalsOrBothEmpty(RankDataLoader.getCurrentProvince(), rankData.getTabTitle(rankCondition))) {
            // 所选省份不是自己的省份时，按该省加载榜单
            if (rankData.getTab(rankCondition).items2.size() == 0) {
                // Lists already fetched for this tab are reused; only an empty tab triggers a
                // request.
                RankDataLoader.loadRankList(context, rankData.toTabIndex(rankCondition), rankData, loadingView, refreshCallback);
            }
        } else if (rankCondition.category == 5) {
            loadClanData();
        } else {
            RankDataLoader.loadRankInfo(context, false, rankData, loadingView, refreshCallback);
        }
    }

    public void loadClanData() {
        // Cached clan data is shown at once, and the dialog appears only when there is none.
        RankClanModel rankClanModel = ClanRankCache.getInstance().getClanRank();
        if (rankClanModel != null) {
            rankData.setClanRank(rankClanModel);
        } else {
            loadingView.show(context, null, true);
        }

        ClanRankCache.getInstance().requestClanRank(false, new BaseHandler.ResultCallback<RankClanModel>() {
            @Override
            public void onSuccess(RankClanModel clanRank, String data) {
                loadingView.dismiss();
                rankData.setClanRank(clanRank);
                refreshCallback.onSuccess(null, null);
            }

            @Override
            public void onError(String error) {
                // An empty error is not toasted; the dialog is dismissed either way, and the view
                // is not refreshed.
                if (!TextUtils.isEmpty(error)) {
                    ToastUtil.show(error);
                }
                loadingView.dismiss();
            }
        });
    }
}
