/*
 * Keeps an in-memory page of chat messages for the open conversation and mirrors every change to
 * the chat message table through asynchronous SKStore calls. `messages` holds the page in
 * ascending time order, and `messageMap` indexes the same objects by mid, so the two must change
 * together. The load methods page backwards ten rows at a time using the `lastFriendTime` and
 * `lastFansTime` cursors, while `addMsg` appends new messages only when they belong to the
 * conversation named by `chatTarget`. The `clear`, `clearCache` and `resetFor` methods reset both
 * collections and both cursors, so the next load starts again from the newest rows.
 */
package com.talvavia.snake.model.chat.cache;

import android.text.TextUtils;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.lib.db.baseModel.BaseModel;
import com.talvavia.snake.lib.db.baseStore.SKStore;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.db.model.ConversationInfo;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.social.concern.ConcernManager;
import com.talvavia.snake.model.cache.user.FriendRankCache;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.event.NameValue;
import com.talvavia.snake.model.event.SystemMsgReceivedEvent;
import com.talvavia.snake.model.event.gift.SendFriendGiftEvent;
import com.talvavia.snake.module.chat.send.ChatMsgSender;
import com.talvavia.snake.module.chat.ui.friend.ChatFriendView;
import com.talvavia.snake.module.gift.sendGift.SendGiftState;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.login.LoginUserStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMsgCache {

    private String tableName;
    /**
     * Both collections hold the same ChatMsg objects: the list keeps display order and the map is
     * keyed by mid to skip duplicates and find messages for updates.
     */
    List<ChatMsg> messages;
    Map<String, ChatMsg> messageMap;
    /**
     * These are paging cursors: each load asks only for rows strictly older than the cursor, and
     * `Long.MAX_VALUE` means start from the newest row.
     */
    long lastFriendTime;
    long lastFansTime;
    private boolean ready;
    /**
     * Holds either a peer uid or the literal "fans", which selects the stranger-message view in
     * `addMsg` and `sendGiftMsg`.
     */
    private String chatTarget;
    private long lastGiftMidTime;

    private static ChatMsgCache instance = null;

    /**
     * The instance is created lazily on the first call, with no locking.
     */
    public static ChatMsgCache getInstance() {
        if (instance == null)
            instance = new ChatMsgCache();
        return instance;
    }

    private ChatMsgCache() {
        this.lastFriendTime = Long.MAX_VALUE;
        this.lastFansTime = Long.MAX_VALUE;

        this.messages = new ArrayList<>();
        this.messageMap = new HashMap<>();
        this.tableName = new ChatMsg().getTableName();
    }

    public ChatMsg sendMsg(int subtype, String receiver_uid, String content) {
        return sendMsgWithMid(subtype, receiver_uid, content, "");
    }

    /**
     * The message is recorded locally, not sent: the peer is stored as sender and the logged-in
     * user as receiver, friend status is fixed at 1, and an unread count is added for the peer.
     */
    public ChatMsg sendMsgWithMid(int subtype, String receiver_uid, String content, String mid) {

        long time = System.currentTimeMillis();

        ChatMsg msg = new ChatMsg();
        msg.setSend_uid(receiver_uid);
        msg.setRecv_uid(LoginUserStore.getUid());
        msg.setFriendStatus(1);
        msg.setContent(content);
        msg.setMediaType(subtype);

        // An empty or null mid passed in is replaced by one from `buildMid` using the same
        // timestamp as the message.
        String mId = TextUtils.isEmpty(mid) ? buildMid(receiver_uid, LoginUserStore.getUid(), time) : mid;
        msg.setMid(mId);
        msg.setTime(time);

        ChatMsgCache.getInstance().addMsg(msg);
        ConversationManager.getInstance().addUnread(receiver_uid, 1);

        EventBus.getDefault().post(new SystemMsgReceivedEvent());
        return msg;
    }

    /**
     * Works like `sendMsgWithMid` with media and sub type 1, but takes friend status from
     * `ConcernManager` (1 when concerned, otherwise 2) and also raises or creates the peer's
     * conversation before caching.
     */
    public ChatMsg sendMsgToUser(UserInfo target, String content) {

        long time = System.currentTimeMillis();

        ChatMsg msg = new ChatMsg();
        msg.setSend_uid(target.uid);
        msg.setRecv_uid(LoginUserStore.getUid());
        msg.setFriendStatus(ConcernManager.getInstance().isConcerned(target.uid) ? 1 : 2);
        msg.setContent(content);
        msg.setMediaType(1);
        msg.setSubType(1);

        String mId = buildMid(target.uid, LoginUserStore.getUid(), time);
        msg.setMid(mId);
        msg.setTime(time);

        // An existing conversation is moved to the top unless it is the current one, and a missing
        // one is created with online state 2.
        if (ConversationManager.getInstance().containsUid(msg.getSend_uid())) {
            if (!ConversationManager.getInstance().isCurrentUid(msg.getSend_uid())) {
                ConversationManager.getInstance().moveToTop(msg.getSend_uid());
            }
        } else {
            ensureConversation(msg);
        }
        getInstance().addMsg(msg);
        ConversationManager.getInstance().addUnread(target.uid, 1);

        EventBus.getDefault().post(new SystemMsgReceivedEvent());
        return msg;
    }

    /**
     * 通过Mid获取消息
     */
    public ChatMsg getMsgByMid(String mid) {
        // `quote` escapes the mid, and `querySync` blocks the calling thread until the row is
        // read.
        String sql = "select * from " + tableName + " where mid = " + quote(mid);
        return (ChatMsg) SKStore.querySync(new ChatMsg(), sql);
    }

    public String sendGiftMsg(SendGiftState model, int giftID, int count, int index) {

        long time = System.currentTimeMillis();
        // Bumped past the last gift's time so that gifts in the same millisecond get distinct mids.
        lastGiftMidTime = Math.max(time, lastGiftMidTime + 1);
        // For example, two gifts at millisecond 5000 give mid times 5000 and 5001, yet both
        // messages keep 5000 as their stored time.
        String mid = getInstance().buildMid(model.userId, LoginUserStore.getUid(), lastGiftMidTime);

        ChatMsg msg = new ChatMsg();
        msg.setSend_uid(LoginUserStore.getUid());
        msg.setRecv_uid(model.userId);
        msg.setMediaType(ChatMsg.MEDIA_TYPE_GIFT);
        msg.setMid(mid);
        msg.setStatus(ChatMsg.STATUS_ANIM_VIEWED);
        msg.setChatType(1);
        msg.setTime(time);

        JSONObject giftMsg = new JSONObject();
        try {
            giftMsg.put("gift_id", giftID);
            giftMsg.put("count", count);
            giftMsg.put("index", index);
        } catch (JSONException e) {
            // A failed put is only printed, and the message is still saved with whatever JSON was
            // built.
            e.printStackTrace();
        }

        //设置好友状态
        if (ConversationManager.getInstance().containsUid(model.userId)) {
            if (!ConversationManager.getInstance().isCurrentUid(model.userId)) {
                ConversationManager.getInstance().moveToTop(model.userId);
            }
            msg.setFriendStatus(1);
        } else {
            touchUid(model.userId);
            msg.setFriendStatus(1);
        }

        // The UI event depends on the view: the stranger view receives the peer uid in a
        // NameValue, while any other view gets a SendFriendGiftEvent.
        if ("fans".equals(getInstance().getChatTarget())) {
            EventBus.getDefault().post(new NameValue(model.userId));
        } else {
            EventBus.getDefault().post(new SendFriendGiftEvent());
        }

        msg.setContent(giftMsg.toString());
        getInstance().addMsg(msg);
        return mid;
    }

    /**
     * 生成Mid
     */
    public String buildMid(String sender, String receiver, long time) {
        // This default mid, based on the current clock, is kept only when the substring step below
        // throws.
        String mid = "mid_" + System.currentTimeMillis();
        try {
            // Uses the last six characters of each uid plus the time, so "user123456", "abc987654"
            // and time 1000 give "123456_987654_1000"; a uid shorter than six characters makes
            // substring throw, and the failure is reported rather than rethrown.
            mid = sender.substring(sender.length() - 6, sender.length()) + "_" + receiver.substring(receiver.length() - 6, receiver.length()) + "_" + time;
        } catch (Exception e) {
            try {
                ErrorReporter.report(new Exception("send_uid = " + sender + " receiver = " + receiver, e));
            } catch (Throwable t) {
                ;
            }
        }
        return mid;
    }

    /**
     * 添加消息
     */
    public void addMsg(ChatMsg msg) {

        String currentUid = LoginUserStore.getUid();
        // The row is always persisted, even when the checks below keep it out of the in-memory
        // page.
        SKStore.saveAsync(msg);

        boolean shouldAdd =
                currentUid.equals(msg.getSend_uid()) ||            //本人发送的
                        msg.getSend_uid().equals(chatTarget) ||    //好友消息
                        ("fans".equals(chatTarget) && msg.getFriendStatus() == ChatMsg.FRIEND_STATUS_FANS);  //陌生人消息
        //判断当前界面
        if (shouldAdd) {

            //本人 or 来自/发给自己的
            if ((currentUid.equals(msg.getSend_uid()) || currentUid.equals(msg.getRecv_uid())) && !messageMap.containsKey(msg.getMid())) {
                // Appended at the end because a newly added message is the newest, which keeps the
                // list ascending.
                messages.add(msg);
                messageMap.put(msg.getMid(), msg);
            }
        }
    }

    /**
     * 加载粉丝消息
     */
    public void loadFansMsgs(final MsgReceiver receiver) {
        // Stranger messages are the rows received by the user with friend_status 2; the newest ten
        // older than `lastFansTime` come back in descending order.
        final String selfUid = LoginUserStore.getUid();
        String sql = "select * from " + tableName + " where " + "(recv_uid = " + quote(selfUid) + " and  friend_status = 2)"
                + " and time < " + lastFansTime + " order by time desc limit 10";
        SKStore.fetchListAsync(new ChatMsg(), sql, new SKStore.SKModelListCallback() {

            @Override
            public void onResult(List<BaseModel> listResult) {

                if (listResult.size() > 0) {

                    List<ChatMsg> listData = new ArrayList<>(listResult.size());

                    // Walking from the last index turns descending rows into ascending ones: times
                    // 50, 40, 30 are visited as 30, 40, 50.
                    for (int i = listResult.size() - 1; i >= 0; i--) {     // 由于查询的是降序，但是要加入到集合的是升序，所以这样处理
                        ChatMsg msg = (ChatMsg) listResult.get(i);
                        // The last row is the oldest in the batch, so its time becomes the cursor
                        // and the next call fetches only older rows.
                        if (i == listResult.size() - 1) {
                            lastFansTime = msg.getTime();
                        }
                        if (messageMap == null || !messageMap.containsKey(msg.getMid())) {
                            listData.add(msg);
                            messageMap.put(msg.getMid(), msg);
                        }
                    }
                    // Like loadFriendMsgs, fans rows are put into messageMap, so the
                    // duplicate check can see them later.
                    messages.addAll(0, listData);
                    // The receiver gets only the rows not already cached, already prepended to
                    // `messages`, and an empty batch yields an empty list rather than null.
                    receiver.onMessagesReceived(listData);
                } else
                    receiver.onMessagesReceived(new ArrayList<ChatMsg>());
            }
        });
    }

    /**
     * The cached copy, if present, is changed at once, while the table update runs asynchronously
     * and also covers mids that are not in memory.
     */
    public void updateStatus(String mid, int status) {
        ChatMsg msg = messageMap.get(mid);
        if (msg != null) {
            msg.setStatus(status);
            messageMap.put(mid, msg);
        }

        String sql = "update " + tableName + " set status = " + status + " where mid = " + quote(mid);
        SKStore.execSqlAsync(sql);
    }

    /**
     * Same as `updateStatus` but also rewrites the time; the list position of a cached message is
     * not changed.
     */
    public void updateStatusAndTime(String mid, int status, long time) {
        ChatMsg msg = messageMap.get(mid);
        if (msg != null) {
            msg.setStatus(status);
            msg.setTime(time);
            messageMap.put(mid, msg);
        }

        String sql = "update " + tableName + " set status = " + status + " ,time = " + time + " where mid = " + quote(mid);
        SKStore.execSqlAsync(sql);
    }

    /**
     * 加载好友消息
     */
    public void loadFriendMsgs(final String send_uid, final MsgReceiver receiver) {
        // Matches incoming rows from the peer only with friend_status 1, but outgoing rows to the
        // peer with any status; paging follows the same cursor rule as `loadFansMsgs`.
        final String selfUid = LoginUserStore.getUid();
        String sql = "select * from " + tableName + " where ( (recv_uid = " + quote(selfUid) + " and send_uid = " + quote(send_uid) + "  and friend_status = 1) "
                + " or (send_uid = " + quote(selfUid) + " and recv_uid = " + quote(send_uid) + ") )"
                + " and time < " + lastFriendTime + " order by time desc limit 10";
        SKStore.fetchListAsync(new ChatMsg(), sql, new SKStore.SKModelListCallback() {

            @Override
            public void onResult(List<BaseModel> listResult) {

                if (listResult.size() > 0) {

                    List<ChatMsg> listData = new ArrayList<>(listResult.size());

                    for (int i = listResult.size() - 1; i >= 0; i--) {      //注意位置，从后往前取

                        ChatMsg msg = (ChatMsg) listResult.get(i);

                        if (i == listResult.size() - 1)
                            lastFriendTime = msg.getTime();

                        //本次启动之前的消息重置状态
                        if (msg.getMediaType() == ChatMsg.MEDIA_TYPE_INVITE
                                && msg.getStatus() == ChatMsg.STATUS_OK
                                && msg.getTime() < SkApplication.getAppStartTime()) {
                            // Invites still marked OK from before this app start are shown as
                            // expired; this changes only the loaded object, not the stored row.
                            msg.setStatus(ChatMsg.STATUS_EXPIRE);
                        }
                        // A message still marked as sending from an earlier run is shown as
                        // failed, and again only in memory.
                        if (msg.getStatus() == ChatMsg.STATUS_SENDING && msg.getTime() < SkApplication.getAppStartTime()) {
                            msg.setStatus(ChatMsg.STATUS_FAIL);
                        }
                        if (messageMap == null || !messageMap.containsKey(msg.getMid())) {
                            listData.add(msg);
                            messageMap.put(msg.getMid(), msg);
                        }
                    }
                    messages.addAll(0, listData);
                    receiver.onMessagesReceived(listData);
                } else
                    receiver.onMessagesReceived(new ArrayList<ChatMsg>());
            }
        });
    }

    /**
     * The checks run in order and stop at the first failure, each showing a toast: a pending
     * invite to this uid, a non-zero friend state, a known conversation whose online state is 5,
     * 1, 4 or 3, and finally a locked endless mode.
     */
    public void sendInvite(final String uid, ChatMsgSender sender, final ChatFriendView.SendListener sendListener) {
        //请求好友对战 --> 创建消息
        if (!ChatMsgManager.getInstance().noPendingTo(uid)) {
            ToastUtil.show("请等待对方加入");
        } else if (0 != FriendRankCache.getInstance().getFriendState(uid)) {
            //判断是否相互关注
            ToastUtil.show("只能邀请相互关注的人");
        } else {

            //判断状态
            ConversationInfo info = ConversationManager.getInstance().findConversation(uid);
            int status = info.online_friend_state;
            // The state checks apply only when the conversation has a uid; otherwise the invite
            // continues to the unlock check.
            if (!TextUtils.isEmpty(info.uid)) {
                if (status == 5) {
                    ToastUtil.show("对方正在游戏中");
                    return;
                }
                if (status == 1) {
                    ToastUtil.show("对方已离线");
                    return;
                }
                if (status == 4) {
                    ToastUtil.show("对方正在匹配中");
                    return;
                }
                if (status == 3) {
                    ToastUtil.show("对方正在组队中");
                    return;
                }
            }

            if (OnlineBetaManager.getInstance().isEndlessUnlocked()) {
                final ChatMsg msg = sender.createMsg(" ", 3);
                sendListener.deliverMessage(msg);
                // Registering the pending invite before sending makes a repeated call fail the
                // `noPendingTo` check.
                ChatMsgManager.getInstance().addPending(msg);
                sender.send(msg);
            } else {
                ToastUtil.show("尚未解锁团战模式");
            }
        }
    }

    /**
     * Scans the list instead of the map and updates every entry with this mid.
     */
    public void updateSendStatus(String mid, String status) {
        for (ChatMsg msg : messages) {
            if (mid.equals(msg.getMid())) {
                msg.setMsgSendStatus(status);
            }
        }
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return this.ready;
    }

    // 标记会话的在线状态
    void ensureConversation(ChatMsg msg) {
        // `touchConversation` returns an existing or new conversation for the uid, whose online
        // state is set to 2.
        ConversationManager.getInstance().touchConversation(msg.getSend_uid()).online_friend_state = 2;
    }

    /**
     * 删除好友的消息
     */
    public void deleteFriendMsgs(String send_uid) {

        String selfUid = LoginUserStore.getUid();
        // Uses the same filter as `loadFriendMsgs` without the time limit, and leaves the
        // in-memory page unchanged.
        String sql = "delete from " + tableName + " where ( (recv_uid = " + quote(selfUid)
                + " and send_uid = " + quote(send_uid)
                + " and friend_status = 1) "
                + " or (send_uid = " + quote(selfUid)
                + " and recv_uid = " + quote(send_uid) + ") )";
        SKStore.execSqlAsync(sql);
    }

    public void updateContent(String mid, String content) {
        ChatMsg msg = messageMap.get(mid);
        if (msg != null) {
            msg.setContent(content);
            messageMap.put(mid, msg);
        }

        // 单引号转义，避免破坏SQL语句
        String safeContent = content == null ? null : content.replace("'", "''");
        // The content is escaped inline the same way `quote` escapes the mid.
        String sql = "update " + tableName + " set content = " + "'" + safeContent + "'" + " where mid = " + quote(mid);
        SKStore.execSqlAsync(sql);
    }

    /**
     * 删除所有的粉丝消息
     */
    public void deleteFansMsgs() {
        String selfUid = LoginUserStore.getUid();
        String sql = "delete from " + tableName + " where " + "(recv_uid = " + quote(selfUid) + " and  friend_status = 2)";
        SKStore.execSqlAsync(sql);
    }

    /**
     * 删除消息
     */
    public void deleteMsgsOf(String sendUid) {
        // "fans" is the same pseudo-target used by `chatTarget`, and any other value is treated as
        // a peer uid.
        if (sendUid.equals("fans"))
            deleteFansMsgs();
        else
            deleteFriendMsgs(sendUid);
    }

    public String getChatTarget() {
        return chatTarget;
    }

    public void setChatTarget(String uid) {
        chatTarget = uid;
    }

    /**
     * Unlike `clearCache`, this also forgets the chat target, so `addMsg` then keeps only messages
     * sent by the user.
     */
    public void clear() {
        messageMap.clear();
        messages.clear();
        lastFriendTime = Long.MAX_VALUE;
        lastFansTime = Long.MAX_VALUE;
        chatTarget = null;
    }

    public void deleteMsg(String mid) {
        if (messageMap != null && messageMap.containsKey(mid)) {
            for (ChatMsg msg : messages) {
                if (msg.getMid().equals(mid)) {
                    // The loop breaks right after the removal, because continuing the for-each
                    // over a modified ArrayList would throw ConcurrentModificationException.
                    messages.remove(msg);
                    break;
                }
            }
            messageMap.remove(mid);
        }
        // The stored row is deleted even when the mid was not cached.
        String sql = "delete from " + tableName + " where mid = " + quote(mid);
        SKStore.execSqlAsync(sql);
    }

    /**
     * Returns the live list, so callers that change it also change the cache.
     */
    public List<ChatMsg> getMessages() {
        return messages;
    }

    public void markVoiceRead(String chatPartner) {
        // Runs only when the first cached message involves the partner, which confirms the page
        // belongs to that conversation.
        if (messages.size() > 0 && (TextUtil.equalsOrBothEmpty(messages.get(0).getSend_uid(), chatPartner)
                || TextUtil.equalsOrBothEmpty(messages.get(0).getRecv_uid(), chatPartner))) {
            String selfUid = LoginUserStore.getUid();
            for (ChatMsg message : messages) {
                if (message.getMediaType() == 3
                        && message.getStatus() == 0
                        && TextUtil.equalsOrBothEmpty(selfUid, message.getRecv_uid()) && TextUtil.equalsOrBothEmpty(chatPartner, message.getSend_uid())) {
                    // Only cached objects change here; `markReadFrom` makes the matching change in
                    // the table, for every media type.
                    message.setStatus(3);
                }
            }
        }
    }

    public void clearCache() {
        messageMap.clear();
        messages.clear();
        lastFriendTime = Long.MAX_VALUE;
        lastFansTime = Long.MAX_VALUE;
    }

    public void markReadFrom(String uid) {
        String selfUid = LoginUserStore.getUid();
        String sql = "update " + tableName + " set status = 3 where (recv_uid = " + quote(selfUid)
                + "  and send_uid = " + quote(uid) + "  and status = 0 )";
        SKStore.execSqlAsync(sql);
    }

    /**
     * Resets the same state as `clear` and also clears the uid's unread count in
     * `ConversationManager`.
     */
    public void resetFor(String uid) {
        this.messageMap.clear();
        this.messages.clear();
        this.lastFriendTime = Long.MAX_VALUE;
        this.lastFansTime = Long.MAX_VALUE;
        this.chatTarget = null;

        ConversationManager.getInstance().clearUnreadOf(uid);
    }

    void touchUid(String uid) {
        ConversationManager.getInstance().touchConversation(uid).online_friend_state = 2;
    }

    /**
     * `String.valueOf` turns null into the text null, and each single quote is doubled, so O'Neil
     * becomes 'O''Neil'.
     */
    private static String quote(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
}
