/*
 * Loads charm rank and fame data through the shared CharmRankManager singleton, copies it into
 * CharmRankData, and reports progress to the view's callback. charmListener handles full rank
 * loads and fameListener handles paged fame loads. Both read the manager's current models instead
 * of the response they are handed.
 */
package com.talvavia.snake.module.social.charm;

import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.social.CharmRankManager;
import com.talvavia.snake.model.entity.social.charmRank.CharmRankServerModel;
import com.talvavia.snake.model.entity.social.charmRank.FameListServerModel;
import com.talvavia.snake.module.network.api.BaseHandler;

public class CharmRankPresenter {
    CharmRankData data;
    CharmRankListener.Callback callback;

    public CharmRankPresenter(CharmRankData data, CharmRankListener.Callback listener) {
        this.data = data;
        this.callback = listener;
    }

    /**
     * If the manager has already loaded, the cached models are shown at once and a load runs with
     * false, without onRefreshStart. Otherwise onRefreshStart fires first, so the view can show
     * its loading dialog, and the load runs with true.
     */
    public void loadCharmRank() {
        if (CharmRankManager.getInstance().isLoaded()) {
            data.updateCharmRank(CharmRankManager.getInstance().getCharmRank());
            data.updateFameList(CharmRankManager.getInstance().getFameList());

            callback.onDataLoaded(true);
            CharmRankManager.getInstance().loadCharmRank(false, charmListener);
        } else {
            callback.onRefreshStart();
            CharmRankManager.getInstance().loadCharmRank(true, charmListener);
        }
    }

    /**
     * With no fame list yet, this falls back to a full load. If more pages exist, it fetches the
     * next one. Otherwise it shows a "no more data" toast and still calls onFameLoaded(true), so
     * the view ends its refresh state.
     */
    public void loadMore() {
        if (!CharmRankManager.getInstance().hasFameList()) {
            loadCharmRank();
        } else if (CharmRankManager.getInstance().canLoadMore()) {
            CharmRankManager.getInstance().loadMoreFame(fameListener);
        } else {
            ToastUtil.show("没有更多的数据了");
            callback.onFameLoaded(true);
        }
    }

    BaseHandler.ResultCallback<CharmRankServerModel> charmListener = new BaseHandler.ResultCallback<CharmRankServerModel>() {
        @Override
        public void onSuccess(CharmRankServerModel response, String msg) {
            data.updateCharmRank(CharmRankManager.getInstance().getCharmRank());
            data.updateFameList(CharmRankManager.getInstance().getFameList());

            callback.onDataLoaded(true);
            callback.onUpdateView();
        }

        @Override
        public void onError(String msg) {
            callback.onDataLoaded(false);
            callback.onUpdateView();
        }
    };

    BaseHandler.ResultCallback<FameListServerModel> fameListener = new BaseHandler.ResultCallback<FameListServerModel>() {
        @Override
        public void onSuccess(FameListServerModel response, String msg) {
            data.updateFameList(CharmRankManager.getInstance().getFameList());
            callback.onFameLoaded(true);
        }

        @Override
        public void onError(String msg) {
            // A failed page load keeps the fame entries already loaded.
            callback.onFameLoaded(false);
        }
    };
}
