package com.talvavia.snake.model.social;

import android.text.TextUtils;

import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.entity.social.charmRank.CharmRankItem;
import com.talvavia.snake.model.entity.social.charmRank.CharmRankServerModel;
import com.talvavia.snake.model.entity.social.charmRank.FameListServerModel;
import com.talvavia.snake.model.event.charm.CharmStarPopupEvent;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.CharmRankApi;
import com.talvavia.snake.module.network.api.BaseHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the charm rank, the hall-of-fame list and the star list; its state is unsynchronized and
 * is read and written from network callbacks.
 */
public class CharmRankManager {

    private static CharmRankManager instance;

    private CharmRankManager() {
    }

    public static CharmRankManager getInstance() {
        if (instance == null) {
            instance = new CharmRankManager();
        }
        return instance;
    }


    /**
     * Paging marker for the fame list. -1 means more pages may exist, a timestamp means paging
     * stopped at that item, and Long.MAX_VALUE means the list is empty.
     */
    long pageCursor = -1;
    public long lastLoadTime;

    // 魅力榜
    CharmRankServerModel charmRank = new CharmRankServerModel();
    // 名人堂
    FameListServerModel fameList = new FameListServerModel();
    // 官方之星
    private FameListServerModel starList = new FameListServerModel();

    boolean loaded;

    /**
     * Looks only at the first getShowDay() star slots, 2 by default, so a star beyond that range
     * is never found.
     */
    public CharmRankItem findStarByUid(String uid){
        int showDay = getShowDay();
        for(int i=0; i<showDay; i++){
            CharmRankItem star = starList.getStar(i);
            if(star != null && star.uid.equals(uid)){
                return star;
            }
        }
        return null;
    }

    /**
     * Paging is reset because setData replaces the list. Stars are updated only when the new list
     * is at least getShowDay() long.
     */
    void updateFameList(CharmRankServerModel model){
        // 下拉加载上次请求时间戳恢复
        pageCursor = -1L;

        fameList.setData(model);
        if(fameList.fameList != null && fameList.fameList.size()>= getShowDay()){
            notifyFameUpdated(fameList);
        }
    }

    void notifyFameUpdated(FameListServerModel newFameList){
        starList.updateData(newFameList);
        EventBus.getDefault().post(new CharmStarPopupEvent());
    }

    /**
     * With no fame list yet, this forces a full rank load and reports an error at once, so the
     * caller can retry later.
     */
    public void loadMoreFame(final BaseHandler.ResultCallback<FameListServerModel> callback) {
        if (!hasFameList()) {
            loadCharmRank(true, null);
            if (callback != null) {
                callback.onError(null);
            }
        }else if (canLoadMore()) {
            final int count = getListCount();
            // The time of the last item is the server's paging key. The same value is checked
            // again when the response arrives.
            final long lastTime = fameList.fameList.get(fameList.fameList.size() - 1).time;

            CharmRankApi.loadFameList(count, lastTime, new BaseHandler.ResultCallback<FameListServerModel>() {
                @Override
                public void onSuccess(FameListServerModel model, String msg) {

                    // 列表末尾已变化时忽略本次结果
                    if(fameList == null
                            || fameList.fameList == null
                            || fameList.fameList.size()<=0
                            || fameList.fameList.get(fameList.fameList.size() - 1).time != lastTime){
                        return;
                    }

                    // An empty page stops paging at lastTime. A short page, for example 12 items
                    // when count is 20, stops paging at the last new item's time. In both cases
                    // canLoadMore() becomes false.
                    if (model == null || model.fameList == null || model.fameList.size() == 0) {
                        pageCursor = lastTime;
                    }else if (model.fameList.size() < count) {
                        pageCursor = model.fameList.get(model.fameList.size() - 1).time;
                    }

                    if(model!=null && model.fameList!=null){
                        fameList.fameList.addAll(model.fameList);
                    }

                    if (callback != null) {
                        callback.onSuccess(fameList, msg);
                    }
                }

                @Override
                public void onError(String msg) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(msg);
                    }


                    // The error is passed on only if the list still ends where the request
                    // started. Otherwise the caller is left without a reply.
                    if(fameList != null
                            && fameList.fameList != null
                            && fameList.fameList.size()>0
                            && fameList.fameList.get(fameList.fameList.size() - 1).time == lastTime){
                        if (callback != null) {
                            callback.onError(msg);
                        }
                    }
                }
            });
        }
    }

    /**
     * Guests never load. Unless isForce is set, a call within 60000 ms of the last success returns
     * onSuccess(null, null) without any network call.
     */
    public void loadCharmRank(final boolean isForce, final BaseHandler.ResultCallback<CharmRankServerModel> callback) {
        if (LoginUserStore.isGuestLogin()) return;
        if (!isForce && (System.currentTimeMillis() - lastLoadTime) < 60000) {
            if (callback != null) {
                callback.onSuccess(null, null);
            }
            return;
        }

        CharmRankApi.loadCharmRank(new BaseHandler.ResultCallback<CharmRankServerModel>() {
            @Override
            public void onSuccess(CharmRankServerModel model, String msg) {
                loaded = true;
                charmRank.updateData(model);

                updateFameList(model);

                // This overrides the -1 set by updateFameList when the fame list came back empty,
                // so canLoadMore() stays false.
                if (fameList.fameList.size() == 0) {
                    pageCursor = Long.MAX_VALUE;
                } else {
                    pageCursor = -1;
                }

                // The timestamp is set only on success, so a failed load does not start the
                // 60-second throttle.
                lastLoadTime = System.currentTimeMillis();

                if (callback != null) {
                    callback.onSuccess(model, msg);
                }
            }

            @Override
            public void onError(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }

                if (callback != null) {
                    callback.onError(msg);
                }
            }
        });
    }

    public void refreshFame(final BaseHandler.ResultCallback<FameListServerModel> callback) {
        // Asks for getShowDay() items from time 0, the newest ones. This only updates the star
        // list and leaves fameList as it is.
        CharmRankApi.loadFameList(getShowDay(), 0, new BaseHandler.ResultCallback<FameListServerModel>() {
            @Override
            public void onSuccess(FameListServerModel model, String msg) {
                // An empty result leaves the stars unchanged and passes the raw model back with a
                // null msg.
                if (model == null || model.fameList == null || model.fameList.size() == 0) {
                    if (callback != null) {
                        callback.onSuccess(model, null);
                    }
                    return;
                }

                notifyFameUpdated(model);

                if (callback != null) {
                    callback.onSuccess(fameList, msg);
                }
            }

            @Override
            public void onError(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }

                if (callback != null) {
                    callback.onError(msg);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean hasFameList() {
        return fameList.fameList.size() != 0;
    }

    public boolean canLoadMore() {
        if (!hasFameList()) {
            return false;
        }
        long time = fameList.fameList.get(fameList.fameList.size() - 1).time;
        // When the last item's time equals the cursor, the end has been reached. Long.MAX_VALUE is
        // also treated as a stop value.
        return time != pageCursor && time != Long.MAX_VALUE;
    }


    public CharmRankServerModel getCharmRank() {
        return charmRank;
    }

    public FameListServerModel getFameList() {
        return fameList;
    }

    public CharmRankItem getTopStar() {
        return starList == null ? null : starList.getStar(0);
    }

    /**
     * A configured value of 0 or a missing config falls back to the default of 2.
     */
    public int getShowDay() {
        return ConfigManager.getInstance().config != null
                && ConfigManager.getInstance().config.charmSocialConfig != null
                && ConfigManager.getInstance().config.charmSocialConfig.userShowDay != 0
                ? ConfigManager.getInstance().config.charmSocialConfig.userShowDay
                : 2;
    }

    /**
     * A configured value of 0 or a missing config falls back to a default page size of 20.
     */
    public int getListCount() {
        return ConfigManager.getInstance().config != null
                && ConfigManager.getInstance().config.charmSocialConfig != null
                && ConfigManager.getInstance().config.charmSocialConfig.listCount != 0
                ? ConfigManager.getInstance().config.charmSocialConfig.listCount
                : 20;
    }

    /**
     * Braces in the config text become a colored font span, so "up {5}" turns "5" red. Without
     * config it returns an empty string.
     */
    public CharSequence getIncreaseDesc() {
        return ConfigManager.getInstance().config != null
                && ConfigManager.getInstance().config.charmSocialConfig != null
                && !TextUtils.isEmpty(ConfigManager.getInstance().config.charmSocialConfig.increaseDesc)
                ? TextUtil.fromHtml(ConfigManager.getInstance().config.charmSocialConfig.increaseDesc
                .replaceAll("\\{", "<font color='#ff5758'>")
                .replaceAll("\\}", "</font>"))
                : "";
    }

    /**
     * Clears the charm rank and then forces a reload. The fame list is kept until the new response
     * replaces it.
     */
    public void reset(){
        charmRank.updateData(null);
        loadCharmRank(true, null);
    }
}
