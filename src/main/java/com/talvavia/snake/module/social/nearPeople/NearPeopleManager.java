/*
 * Keeps one process-wide cache of nearby users, fetched from the server for a given position and
 * reused while it is recent and the position is unchanged. Fresh results get online state merged
 * in from OnlineStateCache, and their ids are sent off as an online query on a worker thread.
 * Online-status pushes patch matching cached entries in place. Presenters read the cached
 * NearPeopleData through getModel and getUsers.
 */
package com.talvavia.snake.module.social.nearPeople;

import android.text.TextUtils;

import com.talvavia.location.LocationHelper;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.lib.util.thread.NormalThreadPool;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.entity.user.UserOnlineModel;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.userinfo.cache.OnlineStateCache;
import com.talvavia.snake.module.network.api.SocialLocationRequests;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.social.nearPeople.model.NearPeopleData;
import com.talvavia.snake.module.social.nearPeople.model.NearPeopleInfo;
import com.talvavia.snake.online.model.OnlineState;

import java.util.ArrayList;
import java.util.List;

public class NearPeopleManager {
    /**
     * Time in milliseconds of the last successful fetch; it starts at 0, so the first loadNearby
     * always goes to the network.
     */
    public long lastLoadTime;
    /**
     * Cached result of the last successful fetch, replaced in place by update rather than swapped
     * for a new object.
     */
    NearPeopleData model = new NearPeopleData();

    private static NearPeopleManager instance;

    private NearPeopleManager() {
    }

    public static NearPeopleManager getInstance() {
        if (instance == null) {
            instance = new NearPeopleManager();
        }
        return instance;
    }

    /**
     * findUser returns a placeholder for an unknown uid, so pushes for users outside the cached
     * list are dropped.
     */
    private void updateOnlineState(String uid, int state, OnlineState statesInfo) {
        NearPeopleInfo info = findUser(uid);
        if (!info.placeholder) {
            info.online_friend_state = state;
            info.onlineState = statesInfo;
        }
    }

    static void saveUsers(List uidList) {
        OnlineStateCache.sendOnlineQuery(uidList);
    }

    /**
     * Linear scan of the cached list. It never returns null: an empty uid, an empty cache or no
     * match each yield a new placeholder entry.
     */
    public NearPeopleInfo findUser(String uid) {
        if (TextUtils.isEmpty(uid) || model.isEmpty()) {
            return NearPeopleInfo.createPlaceholder();
        }
        List<NearPeopleInfo> list = model.nearbyList;
        for (int i = 0; i < list.size(); i++) {
            if (TextUtil.equalsOrBothEmpty(list.get(i).uid, uid)) {
                return list.get(i);
            }
        }
        return NearPeopleInfo.createPlaceholder();
    }

    /**
     * Guest users get no fetch and no callback at all. On a cache hit the callback runs at once
     * with the cached model; otherwise it runs when the request finishes.
     */
    public void loadNearby(final double longitude, final double latitude, BaseHandler.ResultCallback<NearPeopleData> resultCallback) {
        if (LoginUserStore.isGuestLogin()) {
            return;
        }
        long now = System.currentTimeMillis();
        long loadInterval = ConfigManager.getInstance().config.apiExpireConfig.nearby_api.get_nearby;
        boolean loadTime;
        // The configured interval is in seconds. For example, with 60 and a last load 30 000 ms
        // ago, 30 000 < 60 000 and the cache counts as recent.
        loadTime = (now - this.lastLoadTime) < loadInterval * 1000L;
        boolean loadPoint = this.model.isSameLocation(longitude, latitude);
        // Reuse the cached result when it is recent, for the same location and not empty
        if (loadTime && loadPoint && !hasData()) {
            if (resultCallback != null) {
                resultCallback.onSuccess(this.model, null);
            }
            return;
        }
        SocialLocationRequests.postNearbyPeople(longitude, latitude, new BaseHandler.ResultCallback<NearPeopleData>() {
            @Override
            public void onSuccess(NearPeopleData data, String msg) {
                // Online state is copied onto the new entries before they replace the cache, so
                // the list shows known states straight away.
                syncOnlineState(data);
                model.update(longitude, latitude, data.nearbyList);
                lastLoadTime = System.currentTimeMillis();
                // Sends an online query for the ids of the list just stored.
                NearPeopleManager.getInstance().saveUsersAsync();
                if (resultCallback != null) {
                    resultCallback.onSuccess(model, null);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // Errors leave the cache and lastLoadTime untouched, so the next call tries the
                // network again.
                if (resultCallback != null) {
                    resultCallback.onError(errorMsg);
                }
            }
        });
    }

    /**
     * Walks the three parallel lists by the size of states, updating each cached user by uid.
     */
    public void onOnlineStatusChanged(UserOnlineModel onlineModel) {
        if (onlineModel.isValid()) {
            for (int i = 0; i < onlineModel.states.size(); i++) {
                updateOnlineState(onlineModel.uidList.get(i), onlineModel.states.get(i), onlineModel.statesInfo.get(i));
            }
        }
    }

    /**
     * Fills each fetched entry from OnlineStateCache. Entries with no cached state keep whatever
     * the server sent.
     */
    void syncOnlineState(NearPeopleData data) {
        if (!data.isEmpty()) {
            List<NearPeopleInfo> list = data.nearbyList;
            for (NearPeopleInfo info : list) {
                OnlineStateCache.OnlineStateEntry onlineEntry = OnlineStateCache.getOnlineEntry(info.uid);
                if (!onlineEntry.isEmpty) {
                    info.online_friend_state = onlineEntry.onlineState;
                    info.onlineState = onlineEntry.onlineStateInfo;
                }
            }
        }
    }

    /**
     * Returns whether the cached model is empty; loadNearby negates it so that only a non-empty
     * cache is reused.
     */
    public boolean hasData() {
        return model.isEmpty();
    }

    public NearPeopleData getModel() {
        return model;
    }

    /**
     * Returns the cached list itself, so callers share it with the manager.
     */
    public List<NearPeopleInfo> getUsers() {
        return model.nearbyList;
    }

    /**
     * Only runs when a location fix exists and the user is not a guest; both outcomes of the
     * request are ignored.
     */
    public void refreshFollowStatus() {
        if (!LocationHelper.getInstance().isLocateSuccess() || LoginUserStore.isGuestLogin()) {
            return;
        }
        SocialLocationRequests.postLocation(new BaseHandler.ResultCallback() {
            @Override
            public void onSuccess(Object o, String msg) {
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
    }

    /**
     * Collects the cached uids on the calling thread, skips an empty list, and sends the online
     * query on the shared thread pool.
     */
    public void saveUsersAsync() {
        List<String> idList = new ArrayList<>();
        for (UserInfo info : getUsers()) {
            idList.add(info.uid);
        }
        if (idList.size() == 0) {
            return;
        }
        NormalThreadPool.getInstance().execute(() -> saveUsers(idList));
    }
}
