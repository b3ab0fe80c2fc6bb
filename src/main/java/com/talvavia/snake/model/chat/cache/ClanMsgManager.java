package com.talvavia.snake.model.chat.cache;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talvavia.snake.helper.prefs.SocialPrefs;
import com.talvavia.snake.lib.db.baseModel.BaseModel;
import com.talvavia.snake.lib.db.baseStore.SKStore;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.db.model.ClanMsg;
import com.talvavia.snake.module.chat.callback.ClanMsgListener;
import com.talvavia.snake.module.chat.send.ChatMsgSender;
import com.talvavia.snake.module.gift.sendGift.SendGiftState;
import com.talvavia.snake.module.login.LoginUserStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The clan chat (chat type 5) of the logged-in user: the messages in view, oldest first, kept in
 * the user's own database (table ClanMsg); the unread counts; the last message time seen.
 */
public class ClanMsgManager {

    /**
     * Messages read from the database at a time.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * A message still sending after this long is marked failed.
     */
    private static final long SEND_TIMEOUT = 12000;

    private static final String KEY_UNREAD_NUM = "clan_msg_unread_num";
    private static final String KEY_READ_TIME = "clan_msg_read_time";

    private static ClanMsgManager instance;

    private final String ownerUid;
    private final ArrayList<ChatMsg> msgs = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean historyLoaded;
    private boolean paused;
    private int unreadNum;
    private int clanUnreadCount;
    private long readTime;
    private ChatMsg lastChatMsg;
    private long lastGiftMidTime;

    /**
     * A new instance is made for each logged-in uid, so one user never sees another's clan chat.
     */
    public static synchronized ClanMsgManager getInstance() {
        String uid = LoginUserStore.getUid();
        if (instance == null || !TextUtils.equals(instance.ownerUid, uid)) {
            instance = new ClanMsgManager(uid);
        }
        return instance;
    }

    private ClanMsgManager(String ownerUid) {
        this.ownerUid = ownerUid;
        this.unreadNum = SocialPrefs.getInstance().getInt(KEY_UNREAD_NUM, 0);
        this.readTime = SocialPrefs.getInstance().getLong(KEY_READ_TIME, 0);
    }

    /**
     * The clan mid is the sender's uid and the message time.
     */
    public String createMid(String sender, long time) {
        return sender + "_" + time;
    }

    public ClanMsg convertToClanMsg(ChatMsg msg) {
        ClanMsg clanMsg = new ClanMsg();
        clanMsg.setMid(msg.getMid());
        clanMsg.setSend_uid(msg.getSend_uid());
        clanMsg.setRecv_uid(msg.getRecv_uid());
        clanMsg.setChatType(5);
        clanMsg.setContent(msg.getContent());
        clanMsg.setMediaType(msg.getMediaType());
        clanMsg.setTime(msg.getTime());
        clanMsg.setStatus(msg.getStatus());
        clanMsg.setSubType(msg.getSubType());
        clanMsg.setCharm(msg.getCharm());
        clanMsg.setExt(msg.getExt());
        clanMsg.setNickName(msg.getNickName());
        return clanMsg;
    }

    /**
     * Stores the message and shows it in time order; a mid already shown is replaced. A message from
     * someone else counts as unread while the clan chat is not open.
     */
    public void saveMsg(ClanMsg msg) {
        int index = indexOf(msg.getMid());
        if (index >= 0) {
            msgs.set(index, msg);
        } else {
            int pos = msgs.size();
            while (pos > 0 && msgs.get(pos - 1).getTime() > msg.getTime()) {
                pos--;
            }
            msgs.add(pos, msg);
            if (!paused && !TextUtils.equals(msg.getSend_uid(), LoginUserStore.getUid())) {
                clanUnreadCount++;
            }
        }
        SKStore.saveAsync(msg);
    }

    public List<ChatMsg> getMsgs() {
        return msgs;
    }

    public void updateStatus(String mid, int status, long time) {
        ClanMsg msg = findMsg(mid);
        if (msg != null) {
            msg.setStatus(status);
            msg.setTime(time);
            SKStore.saveAsync(msg);
        } else {
            SKStore.execSqlAsync("update ClanMsg set status = ?, time = ? where mid = ?", new Object[]{status, time, mid});
        }
    }

    public void updateContent(String mid, String content) {
        ClanMsg msg = findMsg(mid);
        if (msg != null) {
            msg.setContent(content);
            SKStore.saveAsync(msg);
        } else {
            SKStore.execSqlAsync("update ClanMsg set content = ? where mid = ?", new Object[]{content, mid});
        }
    }

    public void updateInviteGameCount(String mid, int count) {
        ClanMsg msg = findMsg(mid);
        if (msg != null) {
            msg.setInviteGameCount(count);
            SKStore.saveAsync(msg);
        } else {
            SKStore.execSqlAsync("update ClanMsg set inviteGameCount = ? where mid = ?", new Object[]{count, mid});
        }
    }

    /**
     * A message still sending (status 1) when the send times out is marked failed (status 2).
     */
    public void scheduleStatusUpdate(final ClanMsg msg) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (msg.getStatus() == ChatMsg.STATUS_SENDING) {
                    updateStatus(msg.getMid(), ChatMsg.STATUS_FAIL, msg.getTime());
                }
            }
        }, SEND_TIMEOUT);
    }

    public void deleteMsg(String mid) {
        int index = indexOf(mid);
        ClanMsg msg = index >= 0 ? (ClanMsg) msgs.remove(index) : new ClanMsg();
        msg.setMid(mid);
        SKStore.removeAsync(msg);
    }

    /**
     * Deletes every stored clan message, for a user without a clan.
     */
    public void deleteAll() {
        msgs.clear();
        historyLoaded = false;
        SKStore.execSqlAsync("delete from ClanMsg");
    }

    /**
     * Deletes the messages that expired (status 3, e.g. closed invites).
     */
    public void deleteExpired() {
        for (int i = msgs.size() - 1; i >= 0; i--) {
            if (msgs.get(i).getStatus() == ChatMsg.STATUS_EXPIRE) {
                msgs.remove(i);
            }
        }
        SKStore.execSqlAsync("delete from ClanMsg where status = ?", new Object[]{ChatMsg.STATUS_EXPIRE});
    }

    /**
     * Forgets the messages and counts in memory (the user left the clan).
     */
    public void clear() {
        msgs.clear();
        historyLoaded = false;
        lastChatMsg = null;
        clanUnreadCount = 0;
        setUnreadNum(0);
    }

    /**
     * Shows the newest page of stored messages.
     */
    public void load() {
        msgs.clear();
        historyLoaded = false;
        msgs.addAll(readPage(Long.MAX_VALUE));
    }

    /**
     * Reads the page of stored messages older than the oldest shown, puts them before it and hands
     * them to the listener (an empty list when there are no more).
     */
    public void loadHistory(ClanMsgListener listener) {
        long before = msgs.isEmpty() ? Long.MAX_VALUE : msgs.get(0).getTime();
        List<ClanMsg> page = readPage(before);
        msgs.addAll(0, page);
        historyLoaded = true;
        if (listener != null) {
            listener.onMessagesLoaded(page);
        }
    }

    public boolean isHistoryLoaded() {
        return historyLoaded;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
        SocialPrefs.getInstance().putLong(KEY_READ_TIME, readTime);
    }

    /**
     * Counts unread invites; while the clan chat is open nothing is counted.
     */
    public void addUnreadNum(int num) {
        if (!paused) {
            setUnreadNum(unreadNum + num);
        }
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    /**
     * Unread invites, always shown on the chat badge.
     */
    public int getUnreadCount() {
        return unreadNum;
    }

    /**
     * Unread ordinary clan messages, shown on the chat badge when clan notices are on.
     */
    public int getClanUnreadCount() {
        return clanUnreadCount;
    }

    /**
     * True while the clan chat is open: what arrives is read at once, so opening it clears the
     * unread counts.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (paused) {
            clanUnreadCount = 0;
            setUnreadNum(0);
        }
    }

    public ChatMsg getLastChatMsg() {
        return lastChatMsg;
    }

    public void setLastChatMsg(ChatMsg lastChatMsg) {
        this.lastChatMsg = lastChatMsg;
    }

    /**
     * The mid of the last invite the user sent from the clan chat, or "" when there is none.
     */
    public String getLastMid() {
        return lastChatMsg == null || lastChatMsg.getMid() == null ? "" : lastChatMsg.getMid();
    }

    /**
     * Sends a clan notice (media type 8) that the clan chat shows by its type: 1 clan created,
     * 2 joined, 3 made vice leader, 4 made leader, 5 made elite; uid is the member concerned.
     */
    public void sendInviteMsg(int type, String uid) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendClanMsg(json.toString(), ChatMsg.MEDIA_TYPE_SYSTEM);
    }

    /**
     * The notice that the user created the clan.
     */
    public void sendJoinClanMsg() {
        sendInviteMsg(1, LoginUserStore.getUid());
    }

    /**
     * Shows a gift sent to the clan (media type 12) and returns its mid.
     */
    public String sendGiftMsg(SendGiftState state, int giftId, int count, int index) {
        long time = System.currentTimeMillis();
        ClanMsg msg = new ClanMsg();
        // Bumped past the last gift's time so that gifts in the same millisecond get distinct mids.
        lastGiftMidTime = Math.max(time, lastGiftMidTime + 1);
        msg.setMid(createMid(LoginUserStore.getUid(), lastGiftMidTime));
        msg.setSend_uid(LoginUserStore.getUid());
        msg.setRecv_uid(state.userId);
        msg.setChatType(5);
        msg.setMediaType(ChatMsg.MEDIA_TYPE_GIFT);
        msg.setStatus(ChatMsg.STATUS_ANIM_VIEWED);
        msg.setTime(time);
        JSONObject json = new JSONObject();
        try {
            json.put("receiver", state.roomId);
            json.put("gift_id", giftId);
            json.put("count", count);
            json.put("index", index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        msg.setContent(json.toString());
        saveMsg(msg);
        return msg.getMid();
    }

    /**
     * Shows the clan's first win of the day (pushed with its count) as a system line.
     */
    public void sendDailyFirstMsg(int count) {
        long time = System.currentTimeMillis();
        ClanMsg msg = new ClanMsg();
        msg.setMid(createMid(LoginUserStore.getUid(), time));
        msg.setChatType(5);
        msg.setMediaType(ChatMsg.MEDIA_TYPE_SYSTEM_EVENT);
        msg.setStatus(ChatMsg.STATUS_OK);
        msg.setTime(time);
        msg.setContent("战队今日首胜 x" + count);
        saveMsg(msg);
    }

    private void sendClanMsg(String content, int mediaType) {
        ChatMsgSender sender = new ChatMsgSender(5);
        ChatMsg chatMsg = sender.createMsg(content, mediaType);
        ClanMsg clanMsg = convertToClanMsg(chatMsg);
        saveMsg(clanMsg);
        scheduleStatusUpdate(clanMsg);
        sender.send(chatMsg);
    }

    private void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
        SocialPrefs.getInstance().putInt(KEY_UNREAD_NUM, unreadNum);
    }

    private List<ClanMsg> readPage(long before) {
        List<BaseModel> rows = SKStore.fetchListSync(new ClanMsg(),
                "select * from ClanMsg where time < ? order by time desc limit " + PAGE_SIZE,
                new String[]{String.valueOf(before)});
        ArrayList<ClanMsg> page = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            ClanMsg msg = (ClanMsg) rows.get(i);
            if (indexOf(msg.getMid()) < 0) {
                page.add(msg);
            }
        }
        return page;
    }

    private int indexOf(String mid) {
        for (int i = 0; i < msgs.size(); i++) {
            if (TextUtils.equals(msgs.get(i).getMid(), mid)) {
                return i;
            }
        }
        return -1;
    }

    private ClanMsg findMsg(String mid) {
        int index = indexOf(mid);
        return index >= 0 && msgs.get(index) instanceof ClanMsg ? (ClanMsg) msgs.get(index) : null;
    }
}
