/*
 * Keeps an in-memory cache of clan details keyed by clan id, plus the time each entry was last
 * fetched, and persists the current user's clan as JSON through the inherited cached-model
 * storage. Reads go through getClanInfo or getClanInfoRefreshed. These hand back any cached entry
 * on the main thread and call fetchClan when the entry is missing or, for the refreshed variant,
 * older than the configured expiry. Membership actions (create, quit, leave, dismiss) call the
 * clan API and, on success, update the login store, clan preferences, chat session and event bus
 * alongside the maps. Star-unlock checks compare the stored star count with the configured
 * threshold and fall back to fetching season scores.
 */
package com.talvavia.snake.model.clan.cache;

import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.app.config.ClanConfig;
import com.talvavia.snake.helper.prefs.ClanPrefs;
import com.talvavia.snake.lib.interfaces.BackPressHandler;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.lib.util.thread.ExecutorUtil;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.model.logic.CachedJsonModel;
import com.talvavia.snake.model.chat.cache.ChatSessionManager;
import com.talvavia.snake.model.chat.cache.ClanMsgManager;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.model.event.clan.ClanPopupEvent;
import com.talvavia.snake.model.event.clan.ClanAnimEvent;
import com.talvavia.snake.model.social.concern.ConcernManager;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.clan.create.ClanApproveType;
import com.talvavia.snake.module.network.api.ClanApi;
import com.talvavia.snake.module.network.handler.request.UserScoreHandler;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.social.clan.handler.ClanActionHandler;
import com.talvavia.snake.module.social.clan.handler.ClanInfoHandler;
import com.talvavia.snake.module.social.clan.handler.ClanInfoWithDiamondHandler;
import com.talvavia.snake.module.social.clan.handler.ClanNotifyHandler;
import com.talvavia.snake.module.social.clan.handler.ClanResultHandler;
import com.talvavia.snake.module.social.clan.handler.FriendsInviteHandler;
import com.talvavia.snake.module.social.clan.handler.StateHandler;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * One shared instance is built lazily by the holder class below, and its constructor reads the
 * persisted clan back into clanMap, so the first getInstance call also loads stored data.
 */
public class ClanCache extends CachedJsonModel {

    /**
     * The same Gson instance writes the current clan to JSON in fetchClan and saveCurrentClan and
     * reads it back in loadCachedClan.
     */
    private final Gson gson = new Gson();

    /**
     * The holder class is only initialised on the first getInstance call, so construction is lazy
     * and happens once under the JVM's class-initialisation rules.
     */
    private static class SingletonHolder {
        static final ClanCache INSTANCE = new ClanCache();
    }

    // ---------------------------------------- map 缓存 ----------------------------------------

    HashMap<String/*clanId*/, ClanInfo> clanMap;
    /**
     * Fetch time in milliseconds per clan id; a missing entry makes getClanInfoRefreshed fetch
     * again, which forceRefreshClanInfo and failed fetches rely on.
     */
    HashMap<String/*clanID*/, Long/*curTime*/> lastUpdateMap;

    ClanCache() {
        clanMap = new HashMap<>();
        lastUpdateMap = new HashMap<>();
        // Must run after both maps exist, since it puts the restored clan into clanMap.
        loadCachedClan();
    }

    // ---------------------------------------- cache ----------------------------------------

    public static ClanCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static String getCurrentClanId() {
        return LoginUserStore.getClanId();
    }

    public static ClanConfig getClanConfig() {
        return ConfigManager.getInstance().config.clanConfig;
    }

    /**
     * Walks the levels in configured order, keeping the last one whose cupStart is at or below cup
     * and stopping at the first higher one, so levels must be sorted by ascending cupStart.
     * Example: starts 0, 100 and 300 with cup 150 yield the 100 level. If no level qualifies, the
     * lowest level is returned rather than null.
     */
    public static ClanConfig.Level getLevelByCup(int cup) {
        ClanConfig cm = getClanConfig();
        ClanConfig.Level ret = null;

        for (ClanConfig.Level level : cm.levels) {
            if (level.cupStart <= cup)
                ret = level;
            else
                break;
        }
        if (ret == null) {
            ret = getDefaultLevel();
        }
        return ret;
    }

    public static ClanConfig.Level getDefaultLevel() {
        return getClanConfig().getLowestLevel();
    }

    public static ClanConfig.Grade getDefaultGrade() {
        return getClanConfig().getLowestGrade();
    }

    /**
     * Filters the followed-user list rather than a server member list, so uids the user does not
     * follow are dropped and the result keeps the concern list's order. A null concern list or
     * null uids gives an empty list.
     */
    public ArrayList<UserInfo> getMembersByUids(Collection<String> uids) {
        ArrayList<UserInfo> members = new ArrayList<>();
        ArrayList<UserInfo> concerns = ConcernManager.getInstance().getConcernList();
        if (concerns != null && uids != null) {
            for (int i = 0, size = concerns.size(); i < size; i++) {
                UserInfo ui = concerns.get(i);
                if (uids.contains(ui.uid)) {
                    members.add(ui);
                }
            }
        }
        return members;
    }

    /**
     * On success it clears clan preferences, blanks the stored clan id, refreshes all clan caches
     * through ClanCacheManager and notifies the chat session before calling back. clanMap itself
     * is not changed here.
     */
    public void leaveClan(final ClanSimpleCallback callback) {
        ClanApi.loadClanBoard(new ClanActionHandler.Listener() {
            @Override
            public void onSuccess() {
                ClanPrefs.clearClanPrefs();
                LoginUserStore.setClanId("");
                ClanCacheManager.refreshAll();
                ChatSessionManager.getInstance().notifyLoginState();
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onFailure(String error, JsonObject resultObj) {
                if (callback != null)
                    callback.onError(error);
            }
        });
    }

    /**
     * Sends the current followed-user list to the API and passes the returned names, or the error,
     * straight to the optional callback.
     */
    public void fetchMemberNames(final ClanMemberNamesCallback callback) {
        ClanApi.inviteFriends(ConcernManager.getInstance().getConcernList(), new FriendsInviteHandler.Listener() {
            @Override
            public void onFailure(String error) {
                if (callback != null)
                    callback.onError(error);
            }

            @Override
            public void onSuccess(ArrayList<String> names) {
                if (callback != null)
                    callback.onSuccess(names);
            }
        });
    }

    public void fetchCurrentClan(ClanInfoCallback callback) {
        fetchClan(getCurrentClanId(), callback);
    }

    /**
     * The callback reports true only when the returned state equals 2, and any other state reports
     * false with no local changes. On state 2 the stored clan id is set to this clan's id, its
     * cached entry is removed, preferences are reset with the join hint on and last shown position
     * 4, an invite message is sent and a popup event is posted.
     */
    public void quitClan(final ClanInfo clanInfo, final ClanResultCallback callback) {
        ClanApi.loadClanInfo(clanInfo.id, new StateHandler.Listener() {
            @Override
            public void onState(int state) {
                if (2 == state) {
                    LoginUserStore.setClanId(clanInfo.id);
                    clanMap.remove(clanInfo.id);
                    ClanPrefs.clearClanPrefs();
                    ClanPrefs.setFirstNeedJoinHint(true);
                    ClanPrefs.setLastShowClanPosition(4);
                    ChatSessionManager.getInstance().notifyLoginState();
                    ClanMsgManager.getInstance().sendInviteMsg(2, LoginUserStore.getUid());
                    EventBus.getDefault().post(new ClanPopupEvent());
                    if (callback != null)
                        callback.onResult(true);
                } else {
                    if (callback != null)
                        callback.onResult(false);
                }
            }

            @Override
            public void onFailure(String error, JsonObject resultObj) {
                if (callback != null)
                    callback.onError(error);
            }
        });
    }

    /**
     * Same as getClanInfoRefreshed for the stored clan id; the return value is whatever is cached
     * right now and may be null.
     */
    public ClanInfo getCurrentClan(ClanInfoCallback callback) {
        return getClanInfoRefreshed(getCurrentClanId(), callback);
    }

    /**
     * If the stored key stars reach unlock_star, the unlocked runnable runs at once on this
     * thread. Otherwise the choice is made later in the score callback, and if that request fails
     * neither runnable runs.
     */
    public static void runIfStarUnlocked(final Runnable runIfUnlocked,
                          final Runnable runIfLocked, final BackPressHandler handler) {
        if (LoginUserStore.getKeyStar() >= getClanConfig().unlock_star) {
            if (runIfUnlocked != null)
                runIfUnlocked.run();
        } else {
            fetchUserScoreThen(runIfUnlocked, runIfLocked, handler);
        }
    }

    /**
     * The loading indicator is shown only when no score time is cached for the user, and it is
     * cleared on both success and error; an error also shows a toast.
     */
    private static void fetchUserScoreThen(final Runnable runIfUnlocked, final Runnable runIfLocked,
                                           final BackPressHandler handler) {
        String uid = LoginUserStore.getUid();
        boolean hasCache = FriendRankCache.getInstance().hasUserScoreTime(uid);
        if (!hasCache && handler != null) {
            handler.setLoading(true);
        }
        FriendRankCache.getInstance().loadUserScore(uid, new UserScoreHandler.UserScoreCallback() {
            @Override
            public void onUserScore(@Nullable UserScoreInfo uinfo, JsonObject resultObj) {
                // The chosen runnable runs before the loading flag is cleared.
                checkSeasonStars(uinfo, runIfUnlocked, runIfLocked);
                if (handler != null)
                    handler.setLoading(false);
            }

            @Override
            public void onError(String error) {
                if (handler != null)
                    handler.setLoading(false);
                ToastUtil.show(error);
            }
        });
    }

    private static void checkSeasonStars(UserScoreInfo uinfo, final Runnable runIfUnlocked, final Runnable runIfLocked) {
        int stars = 0;
        // Uses the highest star count of any season; with no score or no season honors the count
        // is 0, so the locked branch runs.
        if (uinfo != null)
        for (UserScoreInfo.SeasonHonor seasonHonor : uinfo.seasonHonors) {
            if (seasonHonor.star > stars) {
                stars = seasonHonor.star;
            }
        }
        // Reaching the threshold exactly counts as unlocked. Example: with unlock_star 10 and
        // seasons of 7 and 12 stars, stars becomes 12 and the unlocked runnable runs.
        if (stars >= getClanConfig().unlock_star) {
            if (runIfUnlocked != null) {
                runIfUnlocked.run();
            }
        } else if (runIfLocked != null) {
            runIfLocked.run();
        }
    }

    @Override
    public String getCacheKey() {
        // Prefixing the uid gives each logged-in user a separate persisted clan, e.g. uid "u1"
        // yields "u1clan.a".
        return LoginUserStore.getUid() + "clan" + ".a";
    }

    public ClanInfo getCurrentClanRefreshed(ClanInfoCallback callback) {
        return getClanInfoRefreshed(getCurrentClanId(), callback);
    }

    /**
     * By default onError forwards to onFailure, so a subclass that does not override it gets both
     * server messages and request failures through onFailure. fetchClan uses onError for the
     * former and onFailure for the latter.
     */
    public abstract static class ClanInfoCallback {
        public abstract void onSuccess(ClanInfo cinfo);

        public void onError(String error) {
            onFailure(error);
        }

        public abstract void onFailure(String error);
    }

    /**
     * Null-safe success delivery, posted to the main thread by getClanInfoRefreshed.
     */
    private static void dispatchClanInfo(final ClanInfoCallback callback, final ClanInfo info) {
        if (null != callback)
            callback.onSuccess(info);
    }

    /**
     * Null-safe success delivery, posted to the main thread by getClanInfo.
     */
    private static void deliverClanInfo(ClanInfoCallback callback,
                                        ClanInfo cinfo) {
        if (null != callback)
            callback.onSuccess(cinfo);
    }

    /**
     * A cached entry is both returned and posted asynchronously to the callback on the main
     * thread, so the callback never runs inside this call.
     */
    public ClanInfo getClanInfoRefreshed(final String cid, final ClanInfoCallback callback) {
        final ClanInfo rtn = clanMap.get(cid);
        if (rtn != null) {
            MainThreadExecutor.execute(() -> dispatchClanInfo(callback, rtn));
        }
        // Expiry comes from config in seconds and is scaled to milliseconds: 60 becomes 60000, so
        // an entry fetched 61 s ago is fetched again.
        int expire_time = ConfigManager.getInstance().config.apiExpireConfig.clan_api.get_clan_info * 1000;
        Long lastUpdateTime = lastUpdateMap.get(cid);
        if (rtn == null || lastUpdateTime == null ||
                System.currentTimeMillis() - lastUpdateTime > expire_time) {
            fetchClan(cid, new ClanInfoCallback() {
                @Override
                public void onSuccess(ClanInfo cinfo) {
                    // Fresh data is delivered only when there was no cached entry or it differs by
                    // ClanInfo.equals. A caller with a cache hit and unchanged data therefore gets
                    // exactly one onSuccess, and a changed clan gives two.
                    if (rtn == null || !rtn.equals(cinfo)) {
                        if (callback != null) callback.onSuccess(cinfo);
                    }
                }

                @Override
                public void onError(String error) {
                    if (callback != null) callback.onError(error);
                }

                @Override
                public void onFailure(String error) {
                    if (callback != null) callback.onFailure(error);
                }
            });
        }
        return rtn;
    }

    /**
     * Unlike getClanInfoRefreshed, a cached entry is never refetched however old it is. On a miss
     * this returns null and the result arrives only through the callback.
     */
    public ClanInfo getClanInfo(final String cid, final ClanInfoCallback callback) {
        ClanInfo rtn = clanMap.get(cid);
        if (rtn != null) {
            final ClanInfo cinfo = rtn;
            MainThreadExecutor.execute(() -> deliverClanInfo(callback, cinfo));
        } else {
            fetchClan(cid, new ClanInfoCallback() {
                @Override
                public void onSuccess(ClanInfo cinfo) {
                    if (callback != null) callback.onSuccess(cinfo);
                }

                @Override
                public void onError(String error) {
                    if (callback != null) callback.onError(error);
                }

                @Override
                public void onFailure(String error) {
                    if (callback != null) callback.onFailure(error);
                }
            });
        }
        return rtn;
    }

    /**
     * Dropping the timestamp forces the fetch below, while any cached entry is still delivered
     * first.
     */
    public ClanInfo forceRefreshClanInfo(final String cid, final ClanInfoCallback callback) {
        lastUpdateMap.remove(cid);
        return getClanInfoRefreshed(cid, callback);
    }

    /**
     * Runs with no callback; a successful result still updates the maps and, for the current clan,
     * the persisted JSON.
     */
    public void refreshCurrentClan() {
        fetchClan(getCurrentClanId(), null);
    }

    /**
     * A null or empty id does nothing at all, so the callback is never called in that case.
     */
    public void fetchClan(final String cid, final ClanInfoCallback callback) {
        if (!TextUtils.isEmpty(cid)) {
            ClanApi.loadClanDetailWithRole(cid, new ClanInfoHandler.Listener() {
                @Override
                public void onSuccess(ClanInfo info) {
                    // The timestamp and entry are stored before the callback runs, so code in the
                    // callback already sees the refreshed cache.
                    lastUpdateMap.put(cid, System.currentTimeMillis());
                    clanMap.put(cid, info);
                    // Only the user's own clan is persisted. It is serialised here on the calling
                    // thread, and the save call is handed to ExecutorUtil.executeOnSingleThread.
                    if (getCurrentClanId().equals(cid)) {
                        final String json = gson.toJson(info);
                        ExecutorUtil.executeOnSingleThread(() -> isCacheSaved(json));
                    }
                    if (callback != null)
                        callback.onSuccess(info);
                }

                @Override
                public void onMessage(String message) {
                    // A server message is treated as the clan no longer being usable: its entry
                    // and time are dropped. If it is the user's own clan, membership is cleared
                    // the same way leaveClan does it.
                    lastUpdateMap.remove(cid);
                    clanMap.remove(cid);
                    if (LoginUserStore.getClanId().equals(cid)) {
                        LoginUserStore.setClanId("");
                        ClanPrefs.clearClanPrefs();
                        ClanCacheManager.refreshAll();
                        ChatSessionManager.getInstance().notifyLoginState();
                    }
                    if (callback != null)
                        callback.onError(message);
                }

                @Override
                public void onFailure(String error) {
                    // A request failure keeps the cached entry but drops its time, so the next
                    // refreshed read fetches again.
                    lastUpdateMap.remove(cid);
                    if (callback != null)
                        callback.onFailure(error);
                }
            });
        }
    }

    /**
     * No timestamp is set here, so the next getClanInfoRefreshed for this id still fetches from
     * the server.
     */
    public void putClanInfo(String clanId, ClanInfo cinfo) {
        clanMap.put(clanId, cinfo);
    }

    /**
     * Only changes the cached object in place, with no server call and no persistence; an empty
     * name or an uncached clan is ignored.
     */
    public void renameClan(String cid, String newName) {
        if (!TextUtils.isEmpty(newName)) {
            ClanInfo clan = clanMap.get(cid);
            if (clan != null) {
                clan.name = newName;
            }
        }
    }

    public interface ClanResultCallback {
        void onResult(boolean success);

        void onError(String error);
    }

    public interface ClanSimpleCallback {
        void onSuccess();

        void onError(String error);
    }

    /**
     * Sends the user's uid, the notice text and the current clan id, and leaves the local cache
     * untouched.
     */
    public void updateClanNotice(String notice, final ClanSimpleCallback simpleCallback) {
        ClanApi.recommendClanToFriend(LoginUserStore.getUid(), notice,
                getCurrentClanId(), new ClanNotifyHandler.Listener() {
                    @Override
                    public void onSuccess() {
                        if (simpleCallback != null)
                            simpleCallback.onSuccess();
                    }

                    @Override
                    public void onFailure(String error) {
                        if (simpleCallback != null)
                            simpleCallback.onError(error);
                    }
                });
    }

    /**
     * On success the returned clan is marked as captain and cached with a fresh timestamp, so
     * reads right after creation do not refetch. The login store gets the new diamond balance and
     * clan id, and all state is updated before events are posted and the callback runs, so
     * listeners see the new clan.
     */
    public void createClan(String name, String intro, String logo,
                           ClanApproveType approve_type, final ClanSimpleCallback simpleCallback) {
        ClanApi.createClan(name, intro, logo, approve_type,
                new ClanInfoWithDiamondHandler.Listener() {
                    @Override
                    public void onSuccess(int diamond, ClanInfo cinfo) {
                        cinfo.setAsCaptain();
                        clanMap.put(cinfo.id, cinfo);
                        lastUpdateMap.put(cinfo.id, System.currentTimeMillis());
                        ClanPrefs.clearClanPrefs();
                        ClanPrefs.setLastShowClanPosition(1);
                        ClanPrefs.setFirstNeedJoinHint(true);
                        LoginUserStore.setDiamond(diamond);
                        LoginUserStore.setClanId(cinfo.id);
                        LoginUserStore.setClanLock(true);
                        LoginUserStore.setClanNotify(false);
                        LoginUserStore.setClanRewardClaimed(false);
                        // The fully qualified name refers to this package's ClanPrefs, not the
                        // imported helper one used on the lines above.
                        com.talvavia.snake.model.clan.cache.ClanPrefs.getInstance().saveCreateClanId(cinfo.id);
                        EventBus.getDefault().post(new ClanAnimEvent());
                        EventBus.getDefault().post(new ClanPopupEvent());
                        ChatSessionManager.getInstance().notifyLoginState();
                        ClanMsgManager.getInstance().sendJoinClanMsg();
                        if (simpleCallback != null) {
                            simpleCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (simpleCallback != null) {
                            simpleCallback.onError(error);
                        }
                    }
                });
    }

    /**
     * A result code of 1 triggers the same local updates as a successful quitClan. The callback
     * always receives the raw code and message, whatever the code.
     */
    public void dismissClan(final String cid, String adminId,
                            final ClanResultHandler.Listener callback) {
        ClanApi.handleClanApply(cid, adminId, new ClanResultHandler.Listener() {
            @Override
            public void onResult(int result_code, String message) {
                if (result_code == 1) {
                    LoginUserStore.setClanId(cid);
                    clanMap.remove(cid);
                    ClanPrefs.clearClanPrefs();
                    ClanPrefs.setFirstNeedJoinHint(true);
                    ClanPrefs.setLastShowClanPosition(4);
                    ChatSessionManager.getInstance().notifyLoginState();
                    ClanMsgManager.getInstance().sendInviteMsg(2, LoginUserStore.getUid());
                    EventBus.getDefault().post(new ClanPopupEvent());
                }
                if (callback != null)
                    callback.onResult(result_code, message);
            }

            @Override
            public void onFailure(String error, JsonObject resultObj) {
                if (callback != null)
                    callback.onFailure(error, resultObj);
            }
        });
    }

    public interface ClanMemberNamesCallback {
        void onSuccess(ArrayList<String> names);

        void onError(String error);
    }

    // ---------------------------------------- 本地缓存 ----------------------------------------

    @WorkerThread
    synchronized void saveCurrentClan() {
        // Writes on the calling thread, which the annotation expects to be a worker thread, and
        // writes nothing when the current clan is not cached.
        ClanInfo currentInfo = clanMap.get(getCurrentClanId());
        if (currentInfo != null) {
            String json = gson.toJson(currentInfo);
            isCacheSaved(json);
        }
    }

    public void loadCachedClan() {
        // Reads the JSON stored under getCacheKey, so the clan restored is the one saved for the
        // uid logged in at this moment.
        JsonObject json = getJsonObject();
        if (json != null) {
            ClanInfo cinfo = gson.fromJson(json, ClanInfo.class);
            // The restored entry gets no timestamp, so the first refreshed read both delivers it
            // and fetches a fresh copy.
            clanMap.put(cinfo.id, cinfo);
        }
    }

    public void clearCurrentClan() {
        // Only the in-memory entry and timestamp for the current id are removed; the persisted
        // JSON stays, so a new instance would restore it through loadCachedClan.
        String clanId = getCurrentClanId();
        if (lastUpdateMap.containsKey(clanId)) {
            lastUpdateMap.remove(clanId);
        }
        if (clanMap.containsKey(clanId)){
            clanMap.remove(clanId);
        }
    }
}
