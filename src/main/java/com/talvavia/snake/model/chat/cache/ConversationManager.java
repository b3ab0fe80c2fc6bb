package com.talvavia.snake.model.chat.cache;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talvavia.snake.lib.db.baseModel.BaseModel;
import com.talvavia.snake.lib.db.baseStore.SKStore;
import com.talvavia.snake.lib.db.model.ConversationInfo;
import com.talvavia.snake.lib.util.crypto.Md5Util;
import com.talvavia.snake.model.userinfo.cache.OnlineStateCache;
import com.talvavia.snake.module.login.LoginUserStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The private-chat conversation list of the logged-in user, top first, with unread counts, kept in
 * the user's own database (table ConversationInfo, ordered by order_index). Also keeps the chat
 * tab last shown (sort mode) and polls the online states of the conversations in view.
 */
public class ConversationManager {

    /**
     * The uid of the system (secretary) conversation.
     */
    public static final String SYSTEM_UID = "system";

    /**
     * Online states of the visible conversations are asked for again after this many milliseconds.
     */
    private static final long REFRESH_INTERVAL = 30 * 1000;

    /**
     * The window of conversations whose online states are polled, see refreshAll.
     */
    private static final int WINDOW_SIZE = 30;

    private static ConversationManager instance;

    private final String ownerUid;
    private final ArrayList<ConversationInfo> conversations = new ArrayList<>();
    private int sortMode = 1;
    private int startIndex = 0;
    private int endIndex = 0;
    private String key = "";
    private boolean dirty;
    private boolean refreshing;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshAll();
            handler.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    /**
     * A new instance is made for each logged-in uid, so one user never sees another's list.
     */
    public static synchronized ConversationManager getInstance() {
        String uid = LoginUserStore.getUid();
        if (instance == null || !TextUtils.equals(instance.ownerUid, uid)) {
            if (instance != null) {
                instance.cancelRefresh();
            }
            instance = new ConversationManager(uid);
        }
        return instance;
    }

    public static boolean isSystemUid(String uid) {
        return SYSTEM_UID.equals(uid);
    }

    private ConversationManager(String ownerUid) {
        this.ownerUid = ownerUid;
        List<BaseModel> rows = SKStore.fetchListSync(new ConversationInfo(),
                "select * from " + new ConversationInfo().getTableName() + " order by order_index desc");
        for (BaseModel row : rows) {
            conversations.add((ConversationInfo) row);
        }
    }

    /**
     * Forgets the current user's list in memory; the next getInstance reads it again.
     */
    public void resetInstance() {
        synchronized (ConversationManager.class) {
            cancelRefresh();
            if (instance == this) {
                instance = null;
            }
        }
    }

    public List<ConversationInfo> getConversations() {
        return conversations;
    }

    public boolean containsUid(String uid) {
        return indexOf(uid) >= 0;
    }

    /**
     * The conversation with uid, or an empty one (uid null) when there is none.
     */
    public ConversationInfo findConversation(String uid) {
        int index = indexOf(uid);
        return index >= 0 ? conversations.get(index) : new ConversationInfo();
    }

    /**
     * The conversation with uid; a missing one is created at the top.
     */
    public ConversationInfo touchConversation(String uid) {
        int index = indexOf(uid);
        if (index >= 0) {
            return conversations.get(index);
        }
        ConversationInfo info = new ConversationInfo();
        info.uid = uid;
        info.order_index = nextOrderIndex();
        conversations.add(0, info);
        SKStore.saveAsync(info);
        return info;
    }

    public void moveToTop(String uid) {
        int index = indexOf(uid);
        if (index < 0) {
            return;
        }
        ConversationInfo info = conversations.remove(index);
        info.order_index = nextOrderIndex();
        conversations.add(0, info);
        SKStore.saveAsync(info);
    }

    /**
     * The first conversation, or null when the list is empty.
     */
    public ConversationInfo getTopConversation() {
        return conversations.isEmpty() ? null : conversations.get(0);
    }

    public void removeConversation(String uid) {
        int index = indexOf(uid);
        if (index >= 0) {
            SKStore.removeAsync(conversations.remove(index));
        }
    }

    public void addUnread(String uid, int count) {
        ConversationInfo info = touchConversation(uid);
        info.unread_num += count;
        SKStore.saveAsync(info);
    }

    public void clearUnreadOf(String uid) {
        int index = indexOf(uid);
        if (index >= 0) {
            ConversationInfo info = conversations.get(index);
            if (info.unread_num != 0) {
                info.unread_num = 0;
                SKStore.saveAsync(info);
            }
        }
    }

    public int getTotalUnread() {
        int total = 0;
        for (ConversationInfo info : conversations) {
            total += info.unread_num;
        }
        return total;
    }

    /**
     * Whether uid is the chat that is open now.
     */
    public boolean isCurrentUid(String uid) {
        return !TextUtils.isEmpty(uid) && uid.equals(ChatMsgCache.getInstance().getChatTarget());
    }

    public int getSortMode() {
        return sortMode;
    }

    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    public List<String> getUids() {
        ArrayList<String> uids = new ArrayList<>();
        for (ConversationInfo info : conversations) {
            uids.add(info.uid);
        }
        return uids;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    /**
     * The key of the last online-state query: the md5 of the uids asked for.
     */
    public String getKey() {
        return key;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /**
     * Asks for the online states of the conversations in the window from startIndex to endIndex
     * (the first 30 when no window is set); the pseudo conversations (fans, system) are left out.
     */
    public void refreshAll() {
        int size = conversations.size();
        int start = Math.max(0, Math.min(startIndex, size));
        int end = endIndex > 0 ? Math.min(endIndex, size - 1) : Math.min(size, WINDOW_SIZE) - 1;
        ArrayList<String> uids = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            String uid = conversations.get(i).uid;
            if (!TextUtils.isEmpty(uid) && !"fans".equals(uid) && !isSystemUid(uid)) {
                uids.add(uid);
            }
        }
        if (uids.isEmpty()) {
            return;
        }
        key = Md5Util.md5Hex(TextUtils.join(",", uids));
        OnlineStateCache.sendOnlineQuery(uids);
    }

    public void refreshOnlineStates() {
        refreshAll();
    }

    public void refreshAndSchedule() {
        cancelRefresh();
        refreshing = true;
        refreshRunnable.run();
    }

    public void scheduleRefresh() {
        handler.removeCallbacks(refreshRunnable);
        refreshing = true;
        handler.postDelayed(refreshRunnable, REFRESH_INTERVAL);
    }

    public void cancelRefresh() {
        handler.removeCallbacks(refreshRunnable);
        refreshing = false;
    }

    /**
     * States answer the uids of the last query in order; conversations of other uids keep theirs.
     */
    public void updateOnlineStates(List<Integer> states) {
        if (states == null) {
            return;
        }
        List<String> uids = new ArrayList<>();
        int size = conversations.size();
        int start = Math.max(0, Math.min(startIndex, size));
        int end = endIndex > 0 ? Math.min(endIndex, size - 1) : Math.min(size, WINDOW_SIZE) - 1;
        for (int i = start; i <= end; i++) {
            String uid = conversations.get(i).uid;
            if (!TextUtils.isEmpty(uid) && !"fans".equals(uid) && !isSystemUid(uid)) {
                uids.add(uid);
            }
        }
        for (int i = 0; i < uids.size() && i < states.size(); i++) {
            findConversation(uids.get(i)).online_friend_state = states.get(i);
        }
    }

    private int indexOf(String uid) {
        for (int i = 0; i < conversations.size(); i++) {
            if (TextUtils.equals(conversations.get(i).uid, uid)) {
                return i;
            }
        }
        return -1;
    }

    private int nextOrderIndex() {
        int max = 0;
        for (ConversationInfo info : conversations) {
            max = Math.max(max, info.order_index);
        }
        return max + 1;
    }
}
