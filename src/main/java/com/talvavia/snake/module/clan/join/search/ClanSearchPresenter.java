/*
 * Runs the clan search screen. It fills a SearchModel shared with the view from three sources: the
 * cached and fresh clan ranking, the recommendation request and the keyword lookup. It then tells
 * the view through SearchViewCallback when to redraw lists or hide the loading dialog. Network
 * results arrive in callbacks, so the model fields change only after each request returns.
 */
package com.talvavia.snake.module.clan.join.search;

import com.google.gson.JsonObject;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.model.entity.social.clan.ClanRecommendInfo;
import com.talvavia.snake.model.entity.social.rank.RankClanModel;
import com.talvavia.snake.model.clan.cache.ClanCache;
import com.talvavia.snake.model.cache.user.ClanRankCache;
import com.talvavia.snake.module.home.main.event.hint.IntHolder;
import com.talvavia.snake.module.network.api.ClanApi;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.social.clan.handler.ClanDetailHandler;
import com.talvavia.snake.module.social.clan.handler.ClanRecommendHandler;

import org.greenrobot.eventbus.EventBus;

public class ClanSearchPresenter implements SearchContract.SearchPresenter {
    SearchContract.SearchViewCallback view;
    SearchModel model;
    /**
     * Time in milliseconds of the last successful search. The starting 0 lets the first search
     * through the throttle.
     */
    long lastSearchTime = 0;

    public ClanSearchPresenter(SearchContract.SearchViewCallback view, SearchModel model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void loadRankList() {
        // The cached ranking is applied first so the tabs have data before the request returns. A
        // null cache leaves the model's current ranking as it is.
        RankClanModel cacheClanRank = ClanRankCache.getInstance().getClanRank();
        if (cacheClanRank != null) {
            model.setRankModel(cacheClanRank);
        }

        // 拉取最新的战队排行榜
        ClanRankCache.getInstance().requestClanRank(false, new BaseHandler.ResultCallback<RankClanModel>() {
            @Override
            public void onSuccess(RankClanModel result, String msg) {
                model.setRankModel(result);

                // refreshCallback ignores its arguments, so nulls are enough here.
                refreshCallback.onSuccess(null, null);
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Shared completion callback that only asks the view to redraw the ranking. Its error branch
     * does nothing.
     */
    BaseHandler.ResultCallback refreshCallback = new BaseHandler.ResultCallback() {
        @Override
        public void onSuccess(Object result, String msg) {
            view.onRankUpdated(true);
        }

        @Override
        public void onError(String error) {

        }
    };

    @Override
    public void applyToClan(ClanInfo clanInfo) {
        // The dialog opens before the request, and both callback branches close it.
        view.setLoading(true);
        ClanCache.getInstance().quitClan(clanInfo, new ClanCache.ClanResultCallback() {
            @Override
            public void onError(String msg) {
                view.setLoading(false);
                ToastUtil.show(msg);
            }

            @Override
            public void onResult(boolean joined) {
                view.setLoading(false);

                // A true result posts IntHolder(0) on the default EventBus for its subscribers. A
                // false result shows a toast saying the application was sent.
                if (joined) {
                    EventBus.getDefault().post(new IntHolder(0));
                } else {
                    ToastUtil.show("申请已成功发送");
                }
            }
        });
    }

    @Override
    public void checkLoginThen(Runnable loginCallback, Runnable noLoginCallback) {
        // Which of the two Runnables runs is decided inside ClanCache.runIfStarUnlocked, which
        // also gets the view.
        ClanCache.runIfStarUnlocked(loginCallback, noLoginCallback, view);
    }

    @Override
    public void searchClan(String keyword) {
        // Removes every space, so " ab c " becomes "abc". A null keyword throws here, and a
        // keyword of only spaces ends the search silently.
        final String trimKeyword = keyword.replaceAll(" ", "").replaceAll("   ", "");
        if (trimKeyword.isEmpty()) {
            // 关键词不能为空
            return;
        }
        // Throttle example: if the last success was at 10,000 ms and the new try is at 13,000 ms,
        // then 3,000 < 5,000, so a toast shows and nothing is sent. Failed searches never update
        // lastSearchTime, so they don't start the wait.
        if (System.currentTimeMillis() - lastSearchTime < 5000) {
            ToastUtil.show("搜索太频繁，稍后再试");
            return;
        }

        view.setLoading(true);
        ClanApi.requestClanStatus(trimKeyword, false, new ClanDetailHandler.Listener() {
            @Override
            public void onSuccess(ClanInfo clanInfo) {
                // The found clan and its keyword are kept in the shared model. resetSearch then
                // hides the loading dialog and switches the view to the result display.
                lastSearchTime = System.currentTimeMillis();
                model.selectedClan = clanInfo;
                model.lastKeyword = trimKeyword;
                view.resetSearch();
            }

            @Override
            public void onFailure(String error, JsonObject jsonObject) {
                // 返回码为500时不弹出提示
                if(jsonObject == null || !jsonObject.has("code") || jsonObject.get("code").getAsInt() != 500) {
                    ToastUtil.show("搜索战队失败：" + error);
                }
                // Called on both outcomes so the loading dialog always closes.
                view.resetSearch();
            }
        });
    }

    @Override
    public void loadRecommend(boolean active) {
        // Restores the saved friend and world indexes and the time into recommendInfo, so the
        // request carries them. The clan list is not restored here.
        model.loadRecommendCache();
        // Only user-started loads show the dialog. loadRecommendIfEmpty passes false for a quiet
        // load.
        if (active) {
            view.setLoading(true);
        }

        ClanApi.reportClanRecommend(model.recommendInfo, new ClanRecommendHandler.Listener() {
            @Override
            public void onSuccess(ClanRecommendInfo infoBody) {
                view.setLoading(false);

                // A null body keeps the old recommendInfo, but the view is still told and the
                // current indexes are saved again.
                if (infoBody != null) {
                    model.recommendInfo = infoBody;
                }

                view.onDataUpdated(true);
                // Persists the new indexes and time for the next loadRecommendCache call.
                model.saveRecommendCache();
            }

            @Override
            public void onFailure(String message) {
                view.setLoading(false);
                ToastUtil.show("获取战队推荐失败："+message);
            }
        });
    }
}
