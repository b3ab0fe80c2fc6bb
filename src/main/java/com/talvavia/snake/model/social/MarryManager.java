package com.talvavia.snake.model.social;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.model.article.cache.SkinManager;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.model.entity.article.good.articleModel.SkinModel;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.model.entity.social.MessageBean;
import com.talvavia.snake.model.entity.social.marry.MarryConductInfo;
import com.talvavia.snake.model.entity.social.marry.MarryMessageInfo;
import com.talvavia.snake.model.entity.social.marry.MarryWeddingInfo;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.WeddingHttpApi;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.network.api.SimpleHandler;
import com.talvavia.snake.module.net.marry.MarryMessageCallback;
import com.talvavia.snake.module.network.handler.request.UserScoreHandler;
import com.talvavia.snake.module.social.church.WeddingManager;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.api.WeddingApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide holder for marriage messages, weddings, the current wedding and listeners. Read
 * state is kept in UserPrefs as JSON under "marry_message_id_map".
 */
public class MarryManager {
    private List<MarryMessageInfo> messages = new ArrayList<>();
    private List<MarryWeddingInfo> weddings = new ArrayList<>();

    private MarryConductInfo conductInfo = new MarryConductInfo();
    private MarryWeddingInfo currentWedding = new MarryWeddingInfo();

    long lastSyncTime;

    private boolean pushEnabled = true;

    /**
     * Despite its name, this holds the ids of messages that are still unread. getUnreadIds returns
     * this same list.
     */
    private List<Long> readMessageIds = new ArrayList<>();

    /**
     * Marks a message read in the stored list and drops its id from the unread ids. Nothing is
     * written if nothing is stored.
     */
    public void markMessageRead(long msgId) {
        Gson gson = new Gson();
        List<MessageBean> ids = gson.fromJson(UserPrefs.getInstance().getString("marry_message_id_map"), new TypeToken<List<MessageBean>>() {
        }.getType());

        if (ids == null || ids.isEmpty()) {
            return;
        }

        for (MessageBean bean : ids) {
            if (bean.id == msgId) {
                // bean.id is boxed here, so List.remove(Object) removes by value and not by index.
                readMessageIds.remove(bean.id);
                bean.read = true;
                break;
            }
        }

        String json = gson.toJson(ids, new TypeToken<List<MessageBean>>() {
        }.getType());
        UserPrefs.getInstance().putString("marry_message_id_map", json);
    }

    public void removeMessage(long msgId) {
        Gson gson = new Gson();
        List<MessageBean> ids = gson.fromJson(UserPrefs.getInstance().getString("marry_message_id_map"), new TypeToken<List<MessageBean>>() {
        }.getType());

        if (ids == null || ids.isEmpty()) {
            return;
        }

        for (Iterator<MessageBean> iterator = ids.iterator(); iterator.hasNext(); ) {
            MessageBean bean = iterator.next();
            if (bean.id == msgId) {
                readMessageIds.remove(bean.id);
                iterator.remove();
                break;
            }
        }

        String json = gson.toJson(ids, new TypeToken<List<MessageBean>>() {
        }.getType());
        UserPrefs.getInstance().putString("marry_message_id_map", json);
    }

    /**
     * Brings the stored read-state list in line with messages. Stored ids no longer in messages
     * are dropped, and new messages are added as unread. Returns the unread count and rebuilds the
     * unread ids. If messages is empty, it returns 0 and leaves the stored state and the unread
     * ids unchanged.
     */
    public int syncMessages() {
        int count = 0;
        if (messages.size() == 0) {
            return 0;
        }
        // Cleared before it is rebuilt, so ids that were removed elsewhere do not linger.
        readMessageIds.clear();

        Gson gson = new Gson();
        List<MessageBean> ids = gson.fromJson(UserPrefs.getInstance().getString("marry_message_id_map"), new TypeToken<List<MessageBean>>() {
        }.getType());
        if (ids == null) {
            ids = new ArrayList<>();
        }

        for (Iterator<MessageBean> iterator = ids.iterator(); iterator.hasNext(); ) {
            MessageBean id = iterator.next();
            if (!containsMarryMessageId(messages, id.id)) {
                iterator.remove();
            }
        }

        for (MarryMessageInfo i : messages) {
            if (!containsMessageId(ids, i.msgId)) {
                MessageBean bean = MessageBean.newInstance(i.msgId);
                ids.add(bean);
            }
        }
        for (MessageBean bean : ids) {
            if (!bean.read) {
                count++;
                readMessageIds.add(bean.id);
            }
        }
        String json = gson.toJson(ids, new TypeToken<List<MessageBean>>() {
        }.getType());
        UserPrefs.getInstance().putString("marry_message_id_map", json);
        return count;
    }

    private boolean containsMessageId(List<MessageBean> list, long id) {
        boolean contain = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == id) {
                contain = true;
                break;
            }
        }
        return contain;
    }

    private boolean containsMarryMessageId(List<MarryMessageInfo> list, long id) {
        boolean contain = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).msgId == id) {
                contain = true;
                break;
            }
        }
        return contain;
    }

    public List<Long> getUnreadIds() {
        return readMessageIds;
    }

    private static class SingletonHolder {
        static final MarryManager instance = new MarryManager();
    }

    private MarryManager() {
    }

    public static MarryManager getInstance() {
        return SingletonHolder.instance;
    }

    public interface MarryListener {
        void onUnreadCountChanged(int count);

        void onChurchStateChanged(boolean check);
    }

    private List<MarryListener> listeners = new ArrayList<>();

    public void addListener(MarryListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(MarryListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public List<MarryMessageInfo> getMessages() {
        return messages;
    }

    public List<MarryWeddingInfo> getWeddings() {
        return weddings;
    }

    public UserScoreInfo.MarryInfo getMarryInfo() {
        UserScoreInfo info = FriendRankCache.getInstance().getUserScore(LoginUserStore.getUid());
        if (info == null) return null;
        return info.marryInfo;
    }

    public MarryConductInfo getConductInfo() {
        return conductInfo;
    }

    public String getMarryId() {
        UserScoreInfo info = FriendRankCache.getInstance().getUserScore(LoginUserStore.getUid());
        if (info == null) {
            return null;
        }
        if (info.marryInfo != null && !TextUtils.isEmpty(info.marryInfo.marryID)) {
            return info.marryInfo.marryID;
        }
        return null;
    }

    /**
     * 当前婚姻 id 与本地记录不同且尚未举办婚宴时返回 true
     */
    public boolean hasNoWeddingNotice() {
        String marryID = UserPrefs.getInstance().getString("marry_no_wedding_id");
        UserScoreInfo info = FriendRankCache.getInstance().getUserScore(LoginUserStore.getUid());
        if (info == null || info.marryInfo == null) {
            return false;
        }

        if (!TextUtils.isEmpty(info.marryInfo.marryID) && !TextUtil.equalsOrBothEmpty(marryID, info.marryInfo.marryID) &&
                !info.marryInfo.hasWedding()) {
            return true;
        }
        return false;
    }

    /**
     * Counts type 2 messages only while the user has no marry id. Once married, it always returns
     * 0.
     */
    public int getUnreadCount() {
        int count = 0;
        if (TextUtils.isEmpty(MarryManager.getInstance().getMarryId()) && messages != null) {
            for (MarryMessageInfo m : messages) {
                if (m.type == MarryMessageInfo.TYPE_MARRY_ME) {
                    count++;
                }
            }
        }
        return count;
    }

    public int getWeddingId() {
        return currentWedding.weddingId;
    }

    /**
     * Forgets the account's messages, weddings and unread ids, so the next account starts empty.
     */
    public void reset() {
        messages.clear();
        weddings.clear();
        readMessageIds.clear();
        conductInfo = new MarryConductInfo();
        currentWedding = new MarryWeddingInfo();
        lastSyncTime = 0;
    }

    /**
     * 请求刷新列表
     */
    public void refreshMarryLists() {
        loadMarryLists(null);
    }

    /**
     * Null lists from the server keep the previous ones. The current wedding is refreshed before
     * syncMessages so listeners see consistent state.
     */
    public void loadMarryLists(final MarryMessageCallback.MarryListListener callback) {
        WeddingHttpApi.fetchWeddingStatus(new MarryMessageCallback.MarryListListener() {
            @Override
            public void onListsLoaded(List<MarryMessageInfo> messages, List<MarryWeddingInfo> weddings) {
                // Marks the time of this successful load, which loadMarryListsCached uses for its
                // one-hour window.
                lastSyncTime = new Date().getTime();
                if (messages != null) {
                    MarryManager.this.messages = messages;
                }
                if (weddings != null) {
                    MarryManager.this.weddings = weddings;
                }
                refreshCurrentWedding();
                int count = syncMessages();
                notifyUnreadCount(count);
                notifyChurchState();
                if (callback != null) {
                    callback.onListsLoaded(MarryManager.this.messages, MarryManager.this.weddings);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }
        });
    }

    public void notifyChurchState() {
        boolean isNeedAlert = WeddingManager.getInstance().hasWeddingInProgress();
        for (MarryListener listener : listeners) {
            listener.onChurchStateChanged(isNeedAlert);
        }
    }

    /**
     * Types 3, 7 and 8 reload the user's score first, because marry info comes from
     * FriendRankCache. On failure they only recount unread messages. Type 4 reloads skins first
     * and does nothing if that fails.
     */
    public void onMarryPushType(final int type) {

        switch (type) {
            case 3:
            case 7:
            case 8:
                // Clearing the cache time forces loadUserScore to fetch instead of returning stale
                // marry info.
                FriendRankCache.getInstance().clearUserScoreCacheTime();
                FriendRankCache.getInstance().loadUserScore(LoginUserStore.getUid(), new UserScoreHandler.UserScoreCallback() {
                    @Override
                    public void onUserScore(@Nullable UserScoreInfo userScoreInfo, JsonObject jsonObject) {
                        refreshMarryLists();
                    }

                    @Override
                    public void onError(String s) {
                        int count = syncMessages();
                        notifyUnreadCount(count);
                    }
                });
                break;
            case 4:
                SkinManager.getInstance().loadSkins(new SkinManager.SkinListCallback() {
                    @Override
                    public void onSuccess(List<SkinModel> list) {
                        refreshMarryLists();
                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                });
                break;
            default:
                refreshMarryLists();
                break;
        }
    }

    public void notifyUnreadCount(int newMsg) {
        for (MarryListener listener : listeners) {
            listener.onUnreadCountChanged(newMsg);
        }
    }

    /**
     * Reloads when forced or after 3600 * 1000 ms, which is one hour. Otherwise it answers from
     * memory.
     */
    public void loadMarryListsCached(final boolean force, final MarryMessageCallback.MarryListListener callback) {
        if (force || (new Date().getTime() - lastSyncTime) > 3600 * 1000) {
            loadMarryLists(callback);
        } else if (callback != null) {
            callback.onListsLoaded(messages, weddings);
        }
    }

    public boolean hasMarryInfo(String uid) {
        UserScoreInfo info = FriendRankCache.getInstance().getUserScore(uid);
        return info != null && info.marryInfo != null;
    }

    public boolean isWeddingInProgress() {
        if (currentWedding.getWeddingState() == MarryWeddingInfo.WEDDING_UNDERWAY) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only applies when the user has a partner. It picks the first wedding where the user is
     * either side, and keeps the old one if none matches.
     */
    private void refreshCurrentWedding() {
        UserScoreInfo info = FriendRankCache.getInstance().getUserScore(LoginUserStore.getUid());
        if (info != null && info.marryInfo != null && info.marryInfo.cp != null) {
            for (MarryWeddingInfo i : weddings) {
                if (i.cpUser.uid.equals(LoginUserStore.getUid()) ||
                        i.proposeUser.uid.equals(LoginUserStore.getUid())) {
                    currentWedding = i;
                    break;
                }
            }
        }
    }

    /**
     * 获取婚宴信息
     */
    public void fetchWeddingInfo(final int tid, final BaseHandler.ResultCallback<MarryWeddingInfo> callback) {
        WeddingHttpApi.fetchWeddingInfo(tid, callback);
    }

    public void joinWedding(boolean isJoin, final SimpleHandler.SimpleCallback callback) {
        WeddingHttpApi.divorce(isJoin ? 1 : 0, callback);
    }

    /**
     * 获取婚宴说明
     */
    public void fetchConductInfo(final BaseHandler.ResultCallback<MarryConductInfo> callback) {
        WeddingHttpApi.fetchWeddingConfig(new BaseHandler.ResultCallback<MarryConductInfo>() {
            @Override
            public void onSuccess(MarryConductInfo result, String msg) {
                conductInfo = result;
                // For type 3, the invitation carried in the config becomes the current wedding.
                if (result.type == 3) {
                    currentWedding = result.invitationInfo;
                }
                if (callback != null) {
                    callback.onSuccess(result, msg);
                }
            }

            @Override
            public void onError(String msg) {
                if (callback != null) {
                    callback.onError(msg);
                }
            }
        });
    }

    public void setPushEnabled(boolean enabled) {
        this.pushEnabled = enabled;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    /**
     * 请求结婚
     */
    public void proposeWedding(String targetUid, int tid, String content, final SimpleHandler.SimpleCallback callback) {
        WeddingHttpApi.proposeWedding(targetUid, tid, content, callback);
    }

    /**
     * 创建宴会
     */
    public void createWedding(MarryWeddingInfo weddingInfo, SimpleHandler.SimpleCallback callback) {
        WeddingHttpApi.createWedding(weddingInfo.weddingId, weddingInfo.templateId, weddingInfo.musicId, weddingInfo.content, callback);
    }

    /**
     * 抢占宴会房间
     */
    public void grabRoom(final int weddingId, final long roomId, final PidCallbackManager.Callback<Integer> callback) {
        WeddingApi.grabWeddingRoom(weddingId, roomId, callback);
    }

    /**
     * 取消宴会邀请
     */
    public void cancelWeddingInvite(long inviteId, SimpleHandler.SimpleCallback callback) {
        WeddingHttpApi.cancelWeddingInvite(inviteId, callback);
    }

    /**
     * 回复宴会邀请
     */
    public void replyWeddingInvite(long inviteId, boolean accept, BaseHandler.ResultCallback<Integer> callback) {
        // Accept is sent as 1 and decline as 2, not 0.
        WeddingHttpApi.replyWeddingInvite(inviteId, accept ? 1 : 2, callback);
    }

    public void fetchWeddingRecord(BaseHandler.ResultCallback<List<Person>> callback) {
        WeddingHttpApi.fetchWeddingRecord(callback);
    }

    public void setWeddingId(int weddingId) {
        this.currentWedding.weddingId = weddingId;
    }

    public void setCurrentWedding(MarryWeddingInfo info) {
        currentWedding = info;
    }
}
