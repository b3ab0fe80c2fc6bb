/*
 * Caches the clan's list of join applications in memory and as JSON under the LocalStorage key
 * clan_apply.a, and counts entries newer than the CLAN_APPLY_TIME mark in UserPrefs. The
 * constructor loads the saved copy; getApplies returns the cached model at once and may start a
 * fetch, whose result arrives later through the callback. requestApplies calls the server only
 * when a clan id exists and ClanMemberManager reports captain or vice captain; otherwise it clears
 * memory and disk. onApplyListChanged advances the mark and posts ClanRedDotEvent and
 * ClanApplyRefreshEvent.
 */
package com.talvavia.snake.model.clan.cache;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.storage.LocalStorage;
import com.talvavia.snake.lib.util.thread.NormalThreadPool;
import com.talvavia.snake.module.home.main.event.clan.ClanApplyRefreshEvent;
import com.talvavia.snake.model.entity.social.clan.ClanApply;
import com.talvavia.snake.model.entity.social.clan.ClanApplyListModel;
import com.talvavia.snake.module.network.api.ClanTaskApi;
import com.talvavia.snake.model.event.clan.ClanRedDotEvent;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.Iterator;

public class ClanApplyCache {
    private static ClanApplyCache instance;
    ClanApplyListModel model;
    /**
     * Milliseconds of the last successful fetch; 0 means none in this process.
     */
    long lastFetchTime = 0L;

    public static ClanApplyCache getInstance() {
        if(instance == null) {
            instance = new ClanApplyCache();
        }

        return instance;
    }

    private ClanApplyCache() {
        this.loadFromDisk();
    }

    public static void clearCache() {
        getInstance().clearModel();
        // Memory clears at once, but the disk write runs on the pool thread, so the file is
        // blanked a little later.
        NormalThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LocalStorage.save("clan_apply.a", "");
            }
        });
    }

    private String getUid() {
        return LoginUserStore.getClanId();
    }

    private void loadFromDisk() {
        try {
            String json = LocalStorage.load("clan_apply.a");
            // Missing or empty JSON leaves model null, and parse errors are swallowed the same
            // way.
            if(!TextUtils.isEmpty(json)) {
                this.model = new Gson().fromJson(json, ClanApplyListModel.class);
            }
        } catch (Exception e) {
        }

    }

    public ClanApplyListModel getApplies(BaseHandler.ResultCallback<ClanApplyListModel> callback) {
        ClanApplyListModel localModel = null;
        if(TextUtils.isEmpty(LoginUserStore.getClanId())) {
            this.model = null;
            clearCache();
        } else {
            // Refreshes when the list is empty or older than 2000 ms: after a fetch at 10000, a
            // call at 11500 uses the cache and one at 12500 fetches.
            if(this.model == null || this.model.mDataList == null || this.model.mDataList.size() == 0 || this.lastFetchTime < System.currentTimeMillis() - 2000L) {
                requestApplies(callback);
            }

            // Returns the model held before any fetch, possibly null; fresh data reaches only the
            // callback.
            localModel = this.model;
        }

        return localModel;
    }

    public void onApplyListChanged(ClanApplyListModel model) {

        // Falls back to now in seconds; otherwise the first entry's time is used, not the largest
        // one.
        long time = System.currentTimeMillis() / 1000L;
        if(model != null && model.mDataList != null && model.mDataList.size() > 0) {
            time = model.mDataList.get(0).time;
        }

        // The mark only moves forward.
        if(time > UserPrefs.getInstance().getLong("CLAN_APPLY_TIME", 0)) {
            UserPrefs.getInstance().putLong("CLAN_APPLY_TIME", time);
        }
        EventBus.getDefault().post(new ClanRedDotEvent());
        EventBus.getDefault().post(new ClanApplyRefreshEvent());
    }


    public int countNewApplies() {
        int apply = 0;
        if(!TextUtils.isEmpty(LoginUserStore.getClanId()) && this.model != null && this.model.mDataList != null && this.model.mDataList.size() != 0) {
            long time = UserPrefs.getInstance().getLong("CLAN_APPLY_TIME", 0);
            Iterator iterator = this.model.mDataList.iterator();

            while(iterator.hasNext()) {
                ClanApply aModel = (ClanApply)iterator.next();
                // Counts strictly newer entries only: with mark 100 and times 120, 100 and 90, the
                // count is 1.
                if(aModel != null && aModel.time > time) {
                    ++apply;
                }
            }
        }

        return apply;
    }

    public boolean hasNewApplies(BaseHandler.ResultCallback<ClanApplyListModel> callback) {
        // The fetch is asynchronous, so the count below still reflects the model held before the
        // reply.
        requestApplies(callback);
        return this.countNewApplies() > 0;
    }

    public void saveToDisk() {
        try {
            LocalStorage.save("clan_apply.a", (new Gson()).toJson(this.model));
        } catch (Exception e) {
        }

    }


    public void requestApplies(final BaseHandler.ResultCallback<ClanApplyListModel> callback) {
        if(!TextUtils.isEmpty(this.getUid()) && ClanMemberManager.getInstance().isCaptainOrViceCaptain()) {
            ClanTaskApi.loadApplyList(this.getUid(), new BaseHandler.ResultCallback<ClanApplyListModel>() {
                @Override
                public void onSuccess(ClanApplyListModel dataModel, String json) {
                    // Raw JSON goes to disk before the model is replaced; on error both stay
                    // unchanged.
                    LocalStorage.save("clan_apply.a", json);
                    ClanApplyCache.this.model = dataModel;
                    ClanApplyCache.this.lastFetchTime = System.currentTimeMillis();
                    if(callback != null) {
                        callback.onSuccess(dataModel, json);
                    }

                }

                @Override
                public void onError(String errorCode) {
                    if(callback != null) {
                        callback.onError(errorCode);
                    }

                }
            });
        } else {
            this.model = null;
            clearCache();
            if(callback != null) {
                // Without a clan or the needed role, callers get success with null data rather
                // than an error.
                callback.onSuccess(null, null);
            }
        }
    }

    public void clearModel() {
        this.model = null;
    }
}
