/*
 * Turns decoded protobuf packets from the game's TCP link into app state changes and events. Most
 * public methods receive a GeneratedMessage and cast it to one concrete packet type. Each then
 * does one or more of these: copies fields into a plain model and posts it to EventBus or
 * EventDispatcher, resolves the callback PidCallbackManager holds for the packet's pid, updates a
 * chat, social or game-state cache, or hands the packet to a processor such as WeddingProcessor or
 * ChampionProcessor. Chat work and every pid callback run on the main thread through the shared
 * mHandler; the other handlers run on whatever thread calls them. Frame packets become RoomData
 * objects taken from ActionPool, and the package-private helpers serve the chat handlers.
 */
package com.talvavia.snake.online.net.tcp.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.GeneratedMessage;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.db.model.ClanMsg;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.chat.cache.BroadcastManager;
import com.talvavia.snake.model.chat.cache.ChatMessageCache;
import com.talvavia.snake.model.chat.cache.ChatMsgCache;
import com.talvavia.snake.model.chat.cache.ChatMsgManager;
import com.talvavia.snake.model.chat.cache.ClanMsgManager;
import com.talvavia.snake.model.chat.cache.ConversationManager;
import com.talvavia.snake.model.chat.cache.TeamChatCache;
import com.talvavia.snake.model.social.concern.ConcernManager;
import com.talvavia.snake.model.wedding.event.WeddingRoomManager;
import com.talvavia.snake.model.gift.GiftManager;
import com.talvavia.snake.model.misc.NotifySettings;
import com.talvavia.snake.model.userinfo.cache.OnlineStateCache;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.model.event.ApiResult;
import com.talvavia.snake.model.event.ChatMsgHolder;
import com.talvavia.snake.model.event.ChatMsgList;
import com.talvavia.snake.model.event.ChatMsgWrapper;
import com.talvavia.snake.model.event.ChatMsgWrapperB;
import com.talvavia.snake.model.event.ResultInfoB;
import com.talvavia.snake.model.event.ResultInfoD;
import com.talvavia.snake.model.event.ChatPage;
import com.talvavia.snake.model.event.ChatRecord;
import com.talvavia.snake.model.event.ClanMsgRecord;
import com.talvavia.snake.model.event.CountTriple;
import com.talvavia.snake.model.event.IdNameInfo;
import com.talvavia.snake.model.event.RankList;
import com.talvavia.snake.model.event.ResultInfo;
import com.talvavia.snake.model.event.SystemMsgReceivedEvent;
import com.talvavia.snake.model.event.WorldChatMsgEvent;
import com.talvavia.snake.model.event.WorldSendResult;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionPuState;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.entity.user.UserOnlineModel;
import com.talvavia.snake.helper.prefs.SocialPrefs;
import com.talvavia.snake.module.home.main.event.gift.GiftPlayHolder;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.user.UserInfoListener;
import com.talvavia.snake.module.qualifying.QualifyingLevelManager;
import com.talvavia.snake.online.data.CounterInfo;
import com.talvavia.snake.online.data.FriendOnlineList;
import com.talvavia.snake.online.data.GroupInfo;
import com.talvavia.snake.online.data.MatchRoomInfo;
import com.talvavia.snake.online.data.MessagePacket;
import com.talvavia.snake.online.data.NameCount;
import com.talvavia.snake.online.data.PlayerAttributes;
import com.talvavia.snake.online.data.RaceStatus;
import com.talvavia.snake.online.data.RobCoinUser;
import com.talvavia.snake.online.data.RoomData;
import com.talvavia.snake.online.data.RoomStatus;
import com.talvavia.snake.online.data.StartInfo;
import com.talvavia.snake.online.model.event.DataErrorEvent;
import com.talvavia.snake.online.model.ChampionEntry;
import com.talvavia.snake.online.model.ClanEntry;
import com.talvavia.snake.online.model.CountBox;
import com.talvavia.snake.online.model.event.status.MatchGroupDissolveEvent;
import com.talvavia.snake.online.model.IndexBox;
import com.talvavia.snake.online.model.LevelBox;
import com.talvavia.snake.online.model.NamedEntry;
import com.talvavia.snake.online.model.PlayerList;
import com.talvavia.snake.online.model.PlayerSummary;
import com.talvavia.snake.online.model.RangeBox;
import com.talvavia.snake.online.model.RoomPageData;
import com.talvavia.snake.online.model.SquadInfo;
import com.talvavia.snake.online.model.TimedRecord;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.render.GameConfigManager;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.main.dispatch.EventDispatcher;
import com.talvavia.snake.online.main.dispatch.GameCenter;
import com.talvavia.snake.online.main.pool.ActionPool;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.api.ChatApi;
import com.talvavia.snake.online.net.tcp.api.GiftApi;
import com.talvavia.snake.online.net.tcp.api.TCPError;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;
import com.talvavia.snake.online.net.tcp.process.ChampionProcessor;
import com.talvavia.snake.online.net.tcp.process.ChatProcessor;
import com.talvavia.snake.online.net.tcp.process.ProxyForHttpProcessor;
import com.talvavia.snake.online.net.tcp.process.RedPackProcessor;
import com.talvavia.snake.online.net.tcp.process.WeddingProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each handler casts its GeneratedMessage argument without checking it, so passing a packet of
 * another type throws ClassCastException before any work is done.
 */
public class PacketHandler {
    /**
     * The only field, shared by every handler. Runnables posted here run on the main thread in the
     * order they were posted, which is what keeps the chat caches and the pid callbacks off the
     * network thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Keeps one shared "fans" conversation. An existing one is moved to the top; otherwise
     * touchConversation creates it, so repeated calls never make a second entry.
     */
    private void addNewFansConversation() {
        if (ConversationManager.getInstance().containsUid("fans")) {
            ConversationManager.getInstance().moveToTop("fans");
        } else {
            ConversationManager.getInstance().touchConversation("fans");
        }
    }

    // Returns true when the message is filed under the shared "fans" conversation
    private boolean handleConversationListChange(ChatMsg msg, boolean concerned, boolean isFans, String uid) {
        // A sender who already has a conversation keeps it; it is only moved to the top when it is
        // not the conversation currently open. Either of the first two branches marks the message
        // with friend status 1.
        if (ConversationManager.getInstance().containsUid(uid)) {
            if (!ConversationManager.getInstance().isCurrentUid(uid)) {
                ConversationManager.getInstance().moveToTop(uid);
            }
            msg.setFriendStatus(1);
        } else if (concerned) {
            addNewConversation(uid);
            msg.setFriendStatus(1);
        } else {
            // This is the only branch that sets the result to true. It runs when the sender has no
            // conversation and concerned is false, and the message gets friend status 2.
            msg.setFriendStatus(2);
            addNewFansConversation();
            isFans = true;
        }
        // The first two branches return the incoming flag unchanged. The one caller passes false,
        // so the result there is true only through the third branch.
        return isFans;
    }

    /**
     * Takes a pooled RoomData from ActionPool. If a byte decode throws, the error is only
     * logged. The command JSON is still parsed and the event is still returned and dispatched.
     */
    private RoomData parsePushEvent(GamePackets.frameCommand event) {
        // The pooled object comes back filled whether decoding succeeds or not. Ownership passes
        // to the caller, which hands it to EventDispatcher.
        RoomData actionEvent = ActionPool.obtain();
        try {
            // The rate bytes are decoded only after the frame bytes. If decodeCompact throws,
            // decodeHeaderCount is skipped and the object keeps whatever the first decode left in
            // it.
            actionEvent.decodeCompact(event.getFrame().toByteArray());
            actionEvent.decodeHeaderCount(event.getRate().toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("999", "------->parseActionInfo actionEvent=" + actionEvent);
        }
        // This runs outside the try block, so the command JSON is applied even after a byte decode
        // has failed.
        actionEvent.parseJson(event.getCommand());
        return actionEvent;
    }

    /**
     * The guard means a second call for the same uid leaves the existing entry and its online
     * state alone. A new entry gets online_friend_state 2.
     */
    void addNewConversation(String uid) {
        if (!ConversationManager.getInstance().containsUid(uid)) {
            ConversationManager.getInstance().touchConversation(uid).online_friend_state = 2;
        }
    }

    /**
     * Builds a clan message (chat type 5, status 0) from a wire chat message and returns the
     * invite flag OR-ed with this message. rs_getSingleMessage threads that flag through its loop,
     * so a single invite anywhere in a batch keeps it true.
     */
    boolean handleClanChatMsgReceive(List<ClanMsg> clanList, boolean hasInvite, GamePackets.chatMessage chatMsg) {
        ClanMsg clanMsg = new ClanMsg();
        clanMsg.setSend_uid(chatMsg.getSender());
        // The mid comes from createMid over the sender and the wire timestamp, not from a local
        // clock.
        clanMsg.setMid(ClanMsgManager.getInstance().createMid(chatMsg.getSender(), chatMsg.getTimestamp()));
        clanMsg.setContent(chatMsg.getContent());
        clanMsg.setMediaType(chatMsg.getMessageType());
        clanMsg.setStatus(0);
        clanMsg.setChatType(5);
        clanMsg.setTime(chatMsg.getTimestamp());
        clanMsg.setCharm(chatMsg.getCharm());
        // The invite flag is set before the read-time check. A message of media type 8 or 13 that
        // is too old to be saved still makes the batch report an invite.
        if (clanMsg.getMediaType() == 8 || clanMsg.getMediaType() == 13) {
            hasInvite = true;
        }

        // Only messages strictly newer than the stored read time are handled, and each one moves
        // the read time forward. Example: with read time 100 and a batch timed 90, 120, 110, the
        // 90 is skipped, 120 is handled and sets the read time to 120, and then 110 is skipped as
        // well.
        if (ClanMsgManager.getInstance().getReadTime() < clanMsg.getTime()) {
            ClanMsgManager.getInstance().setReadTime(clanMsg.getTime());
            // Media type 11 is neither saved nor returned to the caller. Its content is parsed as
            // JSON for an invite count update, and content that is not JSON is only logged.
            if (clanMsg.getMediaType() != 11) {
                ClanMsgManager.getInstance().saveMsg(clanMsg);
                clanList.add(clanMsg);
            } else {
                String content = clanMsg.getContent();
                try {
                    JSONObject json = new JSONObject(content);
                    handleInviteCountMsg(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Each new message of media type 8 or 13 adds exactly one to the clan unread count,
            // which the caller later copies into SocialPrefs.
            if ((clanMsg.getMediaType() == 8 || clanMsg.getMediaType() == 13) && clanMsg.getMediaType() != 11) {
                ClanMsgManager.getInstance().addUnreadNum(1);
            }
            // Media types 6 and 7 are registered in ChatMsgManager under the chat id cast to int.
            // That registration is what lets handleInviteCountMsg find them later by the id in its
            // JSON.
            if (clanMsg.getMediaType() == 7 || clanMsg.getMediaType() == 6) {
                ChatMsgManager.getInstance().putMsg((int) chatMsg.getChatId(), clanMsg);
            }
        }
        return hasInvite;
    }

    /**
     * Reads the id, state and count keys. getInt throws JSONException when a key is missing or is
     * not a number; that exception goes to the caller, which logs it, and in that case nothing is
     * posted.
     */
    void handleInviteCountMsg(JSONObject json) throws JSONException {
        CountTriple inviteCount = new CountTriple();
        inviteCount.id = json.getInt("id");
        inviteCount.state = json.getInt("state");
        inviteCount.count = json.getInt("count");
        // The entry found under this id is cast to ClanMsg, so this relies on the id having been
        // registered by handleClanChatMsgReceive. An unknown id gives null and skips both updates.
        ClanMsg clanMsg = (ClanMsg) ChatMsgManager.getInstance().getMsg(inviteCount.id);
        if (clanMsg != null) {
            if (inviteCount.state == 2) {
                ClanMsgManager.getInstance().updateInviteGameCount(clanMsg.getMid(), inviteCount.count);
            } else if (inviteCount.state == 3) {
                ChatMsgManager.getInstance().removeMsg(inviteCount.id);
                ClanMsgManager.getInstance().updateStatus(clanMsg.getMid(), 3, clanMsg.getTime());
            }
        }
        // The count event is posted whether or not a stored message was found or updated. States
        // other than 2 and 3 change nothing but are still posted.
        EventBus.getDefault().post(inviteCount);
    }

    /**
     * Only media type 12 is changed, to status 4; any other media type keeps the status it already
     * has.
     */
    void handleJoinChannelGiftMsg(GamePackets.strangerMessage msg, ChatMsg chatMsg) {
        if (chatMsg.getMediaType() == 12) {
            chatMsg.setStatus(4);
        }
    }

    /**
     * Builds a one-to-one message (chat type 1) addressed to the current user and files it in
     * ChatMsgCache. The check flag comes from NotifySettings.isFansMsgFolded in
     * rs_getSingleMessage.
     */
    void handleSingleChatMsgReceive(List<ChatMsg> timeList, boolean check, HashMap<String, Integer> map, GamePackets.chatMessage msg) {
        boolean isFans = true;
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setSend_uid(msg.getSender());
        chatMsg.setMid(ChatMsgCache.getInstance().buildMid(
                msg.getSender(), LoginUserStore.getUid(), msg.getTimestamp()));
        chatMsg.setRecv_uid(LoginUserStore.getUid());
        chatMsg.setContent(msg.getContent());
        chatMsg.setTime(msg.getTimestamp());
        chatMsg.setMediaType(msg.getMessageType());
        chatMsg.setStatus(0);
        chatMsg.setChatType(1);

        // When the check is off, isFans stays true. It is then passed on as the concerned
        // argument, so a sender with no conversation gets one of their own instead of being folded
        // under "fans".
        if (check) {
            isFans = ConcernManager.getInstance().isConcerned(msg.getSender());
        }
        String send_uid = chatMsg.getSend_uid();
        // Media type 5 goes to onMsgSent with a null first argument. It skips the conversation
        // list, the cache and the unread count, but it still goes into timeList.
        if (chatMsg.getMediaType() != 5) {
            // isFans fills the concerned parameter and the literal false fills isFans, so the
            // result is true only when the sender has no conversation and is not concerned.
            isFans = handleConversationListChange(chatMsg, isFans, false, send_uid);
            ChatMsgCache.getInstance().addMsg(chatMsg);
            // Unread counts are keyed by the sender, or by "fans" for folded senders. Example: two
            // messages from A, who has a conversation, and one from a stranger B with folding on
            // give {A: 2, fans: 1}.
            String entryKey = send_uid;
            if (isFans) {
                entryKey = "fans";
            }
            if (!map.containsKey(entryKey)) {
                map.put(entryKey, 0);
            }
            // The key always exists by this point because of the put just before, so the unboxing
            // cannot hit null.
            map.put(entryKey, map.get(entryKey) + 1);
        } else {
            ChatMsgManager.getInstance().onMsgSent(null, chatMsg);
        }
        // timeList gets every chat type 1 message in arrival order, including those of media type
        // 5. rs_getSingleMessage posts the list as one ChatPage.
        timeList.add(chatMsg);
    }

    /**
     * Code 200 sets the stored clan message to status 0 and any other code sets status 2; both
     * stamp the current time. The posted ResultInfoD carries the mid so subscribers can match it
     * to the message they sent.
     */
    void onClanMsgSend(GamePackets.rs_chatMessage rsMsg, String mid, int useId) {
        if (useId == 200) {
            ClanMsgManager.getInstance().updateStatus(mid, 0, System.currentTimeMillis());
        } else {
            ClanMsgManager.getInstance().updateStatus(mid, 2, System.currentTimeMillis());
        }
        ResultInfoD info = new ResultInfoD();
        info.code = useId;
        info.message = rsMsg.getDesc();
        info.mid = mid;
        EventBus.getDefault().post(info);
    }

    /**
     * Besides the status and time, success clears the stored send status to an empty string.
     * Failure stores the json argument there, which rs_chatMessage fills with the server's desc.
     */
    void onFriendMsgSend(GamePackets.rs_chatMessage rsMsg, String mid, int useId, String json) {
        if (useId == 200) {
            ChatMsgCache.getInstance().updateStatusAndTime(mid, 0, System.currentTimeMillis());
            ChatMsgCache.getInstance().updateSendStatus(mid, "");
        } else {
            ChatMsgCache.getInstance().updateStatusAndTime(mid, 2, System.currentTimeMillis());
            ChatMsgCache.getInstance().updateSendStatus(mid, json);
        }

        ApiResult result = new ApiResult();
        result.code = useId;
        result.message = rsMsg.getDesc();
        result.mid = mid;

        EventBus.getDefault().post(result);
    }

    /**
     * The team cache gets only a status, 0 on code 200 and 2 otherwise. No time is written.
     */
    void onTeamMsgSend(GamePackets.rs_chatMessage rsMsg, String mid, int useId) {
        if (useId == 200) {
            TeamChatCache.getInstance().updateStatus(mid, 0);
        } else {
            TeamChatCache.getInstance().updateStatus(mid, 2);
        }
        ResultInfo info = new ResultInfo();
        info.code = useId;
        info.message = rsMsg.getDesc();
        info.mid = mid;

        EventBus.getDefault().post(info);
    }

    /**
     * The cache is written with its full name because the imported ChatMsgList is the event class
     * of the same simple name.
     */
    void onWeddingMsgSend(GamePackets.rs_chatMessage rsMsg, String mid, int useId) {
        if (useId == 200) {
            com.talvavia.snake.model.chat.cache.ChatMsgList.getInstance().updateStatus(mid, 0);
        } else {
            com.talvavia.snake.model.chat.cache.ChatMsgList.getInstance().updateStatus(mid, 2);
        }
        ResultInfoB info = new ResultInfoB();
        info.code = useId;
        info.message = rsMsg.getDesc();
        info.mid = mid;

        EventBus.getDefault().post(info);
    }

    /**
     * On success a toast is shown only when mid equals the last mid the cache recorded as sent,
     * and that record is then cleared, so a message gets one toast at most. On failure, a server
     * text holding a fixed substring is shown as a toast.
     */
    void onWorldMsgSend(GamePackets.rs_chatMessage rsMsg, String mid, int useId, String content) {
        if (useId == 200) {
            if (ChatMessageCache.getInstance().getLastSentMid() != null && mid.equals(ChatMessageCache.getInstance().getLastSentMid())) {
                ToastUtil.show("已发送到世界频道");
                ChatMessageCache.getInstance().setLastSentMid((String) null);
            }
            ChatMessageCache.getInstance().updateMsgStatus(mid, 0);
        } else {
            if (content != null && content.contains("禁言")) {
                ToastUtil.show(content);
            }
            ChatMessageCache.getInstance().updateMsgStatus(mid, 2);
        }

        // Unlike the other send results, this event carries no mid, only the code and the server's
        // desc.
        WorldSendResult info = new WorldSendResult();
        info.code = useId;
        info.message = rsMsg.getDesc();

        EventBus.getDefault().post(info);
    }

    /**
     * The variant used for frameCommand2 lists. It has one byte decode, with no rate bytes, and
     * otherwise follows parsePushEvent: the error is logged, the JSON is still applied, and a
     * pooled object is returned.
     */
    public RoomData parsePushEvent2(GamePackets.frameCommand2 event) {
        RoomData actionEvent = ActionPool.obtain();
        try {
            actionEvent.decodeCompactAlt(event.getFrame().toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("999", "------->parseActionInfo actionEvent=" + actionEvent);
        }
        actionEvent.parseJson(event.getCommand());
        return actionEvent;
    }

    /**
     * Plays the gift animation only for a message still at status 0 while the cache's
     * notify-on-send flag is set. Missing gift_id or count keys throw JSONException, which is only
     * logged.
     */
    void playWorldGiftAnim(ChatMsg msg, JSONObject json) {
        if (msg.getStatus() == 0 && ChatMessageCache.getInstance().isNotifyOnSend()) {
            try {
                int giftId = json.getInt("gift_id");
                int giftNum = json.getInt("count");
                // An unknown gift id returns null, and then no animation is posted and the status
                // stays as it was.
                GiftModel giftModel = GiftManager.getInstance().getGiftModel(giftId);
                if (giftModel != null) {
                    EventBus.getDefault().post(new GiftPlayHolder(giftModel, 2, false, giftNum));
                    ChatMessageCache.getInstance().updateMsgStatus(msg.getMid(), 4);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The error event is posted before the action number is logged, so subscribers run even if
     * logging fails.
     */
    public void pu_abnormal(GeneratedMessage gmsg) {
        GamePackets.pu_abnormal msg = (GamePackets.pu_abnormal) gmsg;
        EventBus.getDefault().post(new DataErrorEvent());
        Log.e("999", "----->PacketHandler pu_abnormal action_no=" + msg.getActionNo());
    }

    /**
     * A single frame goes through the two-step decode and straight to dispatchAction.
     */
    public void pu_action(GeneratedMessage gmsg) {
        GamePackets.pu_action msg = (GamePackets.pu_action) gmsg;
        GamePackets.frameCommand event = msg.getFrameCommand();
        RoomData actionEvent = parsePushEvent(event);
        EventDispatcher.getInstance().dispatchAction(actionEvent);
    }

    /**
     * The list itself also comes from ActionPool, and frames are decoded and added in wire order
     * before the whole list is dispatched at once.
     */
    public void pu_action2(GeneratedMessage gmsg) {
        GamePackets.pu_action2 msg = (GamePackets.pu_action2) gmsg;
        List<GamePackets.frameCommand2> frameList = msg.getFrameCommandListList();
        ArrayList<RoomData> actionList = ActionPool.obtainList();
        for (int i = 0, size = frameList.size(); i < size; i++) {
            actionList.add(parsePushEvent2(frameList.get(i)));
        }
        EventDispatcher.getInstance().dispatchActions(actionList);
    }

    /**
     * The command value goes into the id field and the payload into the name field; subscribers
     * must read those fields under these names.
     */
    public void pu_apiCommand(GeneratedMessage gmsg) {
        GamePackets.pu_apiCommand msg = (GamePackets.pu_apiCommand) gmsg;
        PlayerSummary event = new PlayerSummary();
        event.id = msg.getCommand();
        event.name = msg.getPayload();
        EventBus.getDefault().post(event);
    }

    /**
     * All work happens in a runnable on the main thread. Echoes of the user's own messages only
     * matter as world gifts (chat type 2, message type 12); every other own echo is dropped.
     */
    public void pu_chatMessage(final GeneratedMessage gmsg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                GamePackets.pu_chatMessage msg = (GamePackets.pu_chatMessage) gmsg;
                if (msg.getChatMessage().getSender().equals(LoginUserStore.getUid())) {
                    GamePackets.strangerMessage chatMsg = msg.getChatMessage();
                    if (chatMsg.getChatType() == 2 && chatMsg.getMessageType() == 12) {
                        showSelfGiftMsgLayer(chatMsg);
                    }
                } else {
                    GamePackets.strangerMessage chatMsg = msg.getChatMessage();
                    // The mid is the current time in milliseconds with a prefix, so two messages
                    // handled in the same millisecond get the same mid.
                    ChatMsg chatMsgModel = new ChatMsg();
                    chatMsgModel.setMediaType(chatMsg.getMessageType());
                    chatMsgModel.setSend_uid(chatMsg.getSender());
                    chatMsgModel.setRecv_uid(LoginUserStore.getUid());
                    chatMsgModel.setMid("mid_" + System.currentTimeMillis());
                    chatMsgModel.setContent(chatMsg.getContent());
                    chatMsgModel.setStatus(0);
                    chatMsgModel.setCharm(chatMsg.getCharm());
                    if (!TextUtils.isEmpty(chatMsg.getExt())) {
                        chatMsgModel.setExt(chatMsg.getExt());
                    }

                    // Only an ultimate value of exactly 1 counts as true. The rank name and image
                    // come from the level that QualifyingLevelManager works out from the sender,
                    // star and this flag.
                    boolean isUltimate = chatMsg.getUltimate() == 1;
                    RankConfig.LevelInfo levelInfo = QualifyingLevelManager.getInstance().getMaxChallengerLevel(chatMsg.getSender(), chatMsg.getStar(), isUltimate);
                    chatMsgModel.setRankName(levelInfo.name);
                    chatMsgModel.setRankImageUrl(levelInfo.url);
                    // Routing is by chat type: 2 goes to the world cache and its event, 3 to the
                    // team cache, 6 to the wedding list or danmu, and 7 with message type 16 to
                    // the clan event and the in-game chat cache. Other chat types build a model
                    // and then drop it.
                    if (chatMsg.getChatType() == 2) {
                        chatMsgModel.setChatType(2);
                        WorldChatMsgEvent wrapper = new WorldChatMsgEvent();
                        wrapper.msg = chatMsgModel;
                        ChatMessageCache.getInstance().addMessage(chatMsgModel);
                        EventBus.getDefault().post(wrapper);
                        if (chatMsgModel.getMediaType() == 12) {
                            showOthersGiftMsgLayer(chatMsg, chatMsgModel);
                        }
                    } else if (chatMsg.getChatType() == 3) {
                        chatMsgModel.setChatType(3);
                        ChatMsgWrapper wrapper = new ChatMsgWrapper();
                        wrapper.msg = chatMsgModel;
                        TeamChatCache.getInstance().addMsg(wrapper.msg);
                        EventBus.getDefault().post(wrapper);
                    } else if (chatMsg.getChatType() == 6) {
                        // Message type 16 in chat type 6 goes only to the wedding room's danmu. It
                        // is neither cached nor posted, and its chat type is never set.
                        if (chatMsg.getMessageType() == 16) {
                            WeddingRoomManager.getInstance().appendDanmu(chatMsgModel);
                        } else {
                            chatMsgModel.setChatType(6);
                            ChatMsgWrapperB wrapper = new ChatMsgWrapperB();
                            wrapper.msg = chatMsgModel;
                            com.talvavia.snake.model.chat.cache.ChatMsgList.getInstance().addMsg(chatMsgModel);
                            EventBus.getDefault().post(wrapper);
                        }
                    } else if (chatMsg.getChatType() == 7 && chatMsg.getMessageType() == 16
                            && !TextUtils.equals(chatMsgModel.getSend_uid(), LoginUserStore.getUid())) {
                        // The ClanEntry is posted before the chat type and nickname are set, so it
                        // wraps the model at the moment those fields are still unset.
                        EventBus.getDefault().post(new ClanEntry(chatMsgModel));
                        chatMsgModel.setChatType(7);
                        chatMsgModel.setNickName(chatMsg.getExt());
                        ChatMsgHolder holder = new ChatMsgHolder();
                        holder.msg = chatMsgModel;
                        // The in-game ChatMsgCache is written with its full name because another
                        // class named ChatMsgCache is imported from the chat cache package.
                        com.talvavia.snake.online.main.render.ChatMsgCache.getInstance().addMessage(chatMsgModel);
                        EventBus.getDefault().post(holder);
                    }
                }
            }
        });
    }

    /**
     * The host goes into the name field and the port into the count field of NameCount.
     */
    public void pu_correctMatchConfig(GeneratedMessage gmsg) {
        GamePackets.pu_correctMatchConfig msg = (GamePackets.pu_correctMatchConfig) gmsg;
        NameCount event = new NameCount();
        event.name = msg.getHost();
        event.count = msg.getPort();
        EventBus.getDefault().post(event);
    }

    /**
     * Only the group id is sent on, stored in the count field of CountBox.
     */
    public void pu_dissolveGroup(GeneratedMessage gmsg) {
        GamePackets.pu_dissolveGroup msg = (GamePackets.pu_dissolveGroup) gmsg;
        CountBox event = new CountBox();
        event.count = msg.getGroupId();
        EventBus.getDefault().post(event);
    }

    /**
     * The packet's contents are not read; the event alone tells subscribers the dissolve happened.
     */
    public void pu_gameDissolve(GeneratedMessage gmsg) {
        MatchGroupDissolveEvent event = new MatchGroupDissolveEvent();
        EventBus.getDefault().post(event);
    }

    /**
     * Logs the room id and action number and changes no state.
     */
    public void pu_gameEnd(GeneratedMessage gmsg) {
        GamePackets.pu_gameEnd msg = (GamePackets.pu_gameEnd) gmsg;
        Log.e("999", "------>PacketHandler pu_gameEnd rid=" + msg.getRid() + " turnNum=" + msg.getActionNo());
    }

    public void pu_getRedPacketScore(GeneratedMessage gmsg) {
        GamePackets.pu_getRedPacketScore msg = (GamePackets.pu_getRedPacketScore) gmsg;
        WeddingProcessor.pushRedpackGameResult(msg);
    }

    /**
     * The group id is stored as level and the state as multiplier.
     */
    public void pu_groupState(GeneratedMessage gmsg) {
        GamePackets.pu_groupState msg = (GamePackets.pu_groupState) gmsg;
        LevelBox event = new LevelBox();
        event.level = msg.getGroupId();
        event.multiplier = msg.getState();
        Log.i("999", "----->PacketHandler pu_groupState state=" + event.multiplier + " group_id=" + event.level);
        EventBus.getDefault().post(event);
    }

    /**
     * The event is built and filled at once but posted 200 ms later on the main thread, so
     * anything posted in that window reaches subscribers first.
     */
    public void pu_groupUser(GeneratedMessage gmsg) {
        GamePackets.pu_groupUser msg = (GamePackets.pu_groupUser) gmsg;
        GamePackets.groupUser groupUser = msg.getGroupUser();
        final GroupInfo event = new GroupInfo();
        event.updateFrom(groupUser);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        }, 200);
    }

    /**
     * The packet is handed on unchanged to ChampionProcessor.
     */
    public void pu_groupVoiceState(GeneratedMessage gmsg) {
        GamePackets.pu_groupVoiceState msg = (GamePackets.pu_groupVoiceState) gmsg;
        ChampionProcessor.puGroupVoiceState(msg);
    }

    /**
     * The friend uid goes into name, the handle type into type and the message into detail.
     */
    public void pu_handleInvite(GeneratedMessage gmsg) {
        GamePackets.pu_handleInvite msg = (GamePackets.pu_handleInvite) gmsg;
        NamedEntry event = new NamedEntry();
        event.name = msg.getFriendUid();
        event.type = msg.getHandleType();
        event.detail = msg.getMessage();
        EventBus.getDefault().post(event);
    }

    /**
     * Five packet fields are copied into CounterInfo: group id to count, invite uid to label, game
     * mode to total, source to offset and mode version to status.
     */
    public void pu_inviteFriend(GeneratedMessage gmsg) {
        GamePackets.pu_inviteFriend msg = (GamePackets.pu_inviteFriend) gmsg;
        CounterInfo event = new CounterInfo();
        event.count = msg.getGroupId();
        event.label = msg.getInviteUid();
        event.total = msg.getGameMode();
        event.offset = msg.getSource();
        event.status = msg.getModeVersion();
        EventBus.getDefault().post(event);
    }

    /**
     * Only the group id is posted, as the index of IndexBox.
     */
    public void pu_kickUser(GeneratedMessage gmsg) {
        GamePackets.pu_kickUser msg = (GamePackets.pu_kickUser) gmsg;
        IndexBox event = new IndexBox();
        event.index = msg.getGroupId();
        EventBus.getDefault().post(event);
    }

    /**
     * This goes to EventDispatcher.postEvent and not to EventBus.
     */
    public void pu_match(GeneratedMessage gmsg) {
        GamePackets.pu_match msg = (GamePackets.pu_match) gmsg;
        GamePackets.matchInfo matchInfo = msg.getMatchInfo();
        MatchRoomInfo event = new MatchRoomInfo();
        event.loadFromProto(matchInfo);
        EventDispatcher.getInstance().postEvent(event);
    }

    /**
     * One RobCoinUser is built for each wire entry, in order, and the list is passed to GameCenter
     * in a single call.
     */
    public void pu_matchRobCoin(GeneratedMessage gmsg) {
        GamePackets.pu_matchRobCoin msg = (GamePackets.pu_matchRobCoin) gmsg;
        ArrayList<RobCoinUser> contentList = new ArrayList<>();
        for (GamePackets.robCoinUser info : msg.getRobCoinUserList()) {
            RobCoinUser tmp = new RobCoinUser();
            tmp.loadFromProto(info);
            contentList.add(tmp);
        }
        GameCenter.pushMessages(contentList);
    }

    /**
     * The push carries no data that is read; it only sends a request for the pending single
     * messages.
     */
    public void pu_newMessage(GeneratedMessage gmsg) {
        GameConnect.getInstance().sendGetSingleMessage();
    }

    /**
     * Like pu_newMessage, this only triggers a fetch, here of system messages through ChatApi.
     */
    public void pu_newSystemMessage(GeneratedMessage gmsg) {
        ChatApi.getSystemMsg();
    }

    /**
     * Handed to ChampionProcessor unchanged.
     */
    public void pu_raceState(GeneratedMessage gmsg) {
        ChampionProcessor.puChampionRaceState((GamePackets.pu_raceState) gmsg);
    }

    /**
     * num is stored as min and signal as max.
     */
    public void pu_signal(GeneratedMessage gmsg) {
        GamePackets.pu_signal msg = (GamePackets.pu_signal) gmsg;
        RangeBox event = new RangeBox();
        event.min = msg.getNum();
        event.max = msg.getSignal();
        EventBus.getDefault().post(event);
    }

    /**
     * The start info is copied into a new StartInfo and dispatched as a notice, not posted on
     * EventBus.
     */
    public void pu_start(GeneratedMessage gmsg) {
        GamePackets.pu_start msg = (GamePackets.pu_start) gmsg;
        GamePackets.startInfo info = msg.getStartInfo();
        StartInfo event = new StartInfo();
        event.loadFromProto(info);
        EventDispatcher.getInstance().dispatchNotice(event);
    }

    /**
     * The wedding push handlers from here on forward to WeddingProcessor with no checks of their
     * own.
     */
    public void pu_weddingBlessGift(GeneratedMessage gmsg) {
        WeddingProcessor.pu_weddingGiftBroadcast((GamePackets.pu_weddingBlessGift) gmsg);
    }

    public void pu_weddingConfig(GeneratedMessage gmsg) {
        WeddingProcessor.weddingConfig((GamePackets.pu_weddingConfig) gmsg);
    }

    public void pu_weddingEnd(GeneratedMessage gmsg) {
        WeddingProcessor.pu_weddingEnd((GamePackets.pu_weddingEnd) gmsg);
    }

    public void pu_weddingGuestCount(GeneratedMessage gmsg) {
        WeddingProcessor.pu_weddingGuestCount((GamePackets.pu_weddingGuestCount) gmsg);
    }

    public void pu_weddingKick(GeneratedMessage gmsg) {
        WeddingProcessor.pu_weddingKick((GamePackets.pu_weddingKick) gmsg);
    }

    public void pu_weddingReady(GeneratedMessage gmsg) {
        WeddingProcessor.pu_weddingReady((GamePackets.pu_weddingReady) gmsg);
    }

    public void pu_weddingSeat(GeneratedMessage gmsg) {
        WeddingProcessor.pu_weddingSeat((GamePackets.pu_weddingSeat) gmsg);
    }

    public void pu_weddingSeatVoice(GeneratedMessage gmsg) {
        WeddingProcessor.pu_weddingSeatVoice((GamePackets.pu_weddingSeatVoice) gmsg);
    }

    /**
     * Only shows a fixed toast; no wedding state is changed here.
     */
    public void pu_weddingStandUp(GeneratedMessage gmsg) {
        ToastUtil.show("你被强制站起了");
    }

    public void pu_weddingState(GeneratedMessage gmsg) {
        WeddingProcessor.weddingState((GamePackets.pu_weddingState) gmsg);
    }

    /**
     * The event is posted whatever the code. The group and match info are converted even when
     * binding failed.
     */
    public void rs_bindMatch(GeneratedMessage gmsg) {
        GamePackets.rs_bindMatch msg = (GamePackets.rs_bindMatch) gmsg;
        if (msg.getCode() != 200) {
            Log.i("999", "------->PacketHandler rs_bindMatch code=" + msg.getCode() + " desc=" + msg.getDesc());
        }
        RoomStatus event = new RoomStatus();
        // The result code is stored in roomId and the desc in title; the bind state goes into
        // mode.
        event.roomId = msg.getCode();
        event.title = msg.getDesc();
        event.mode = msg.getState();
        GamePackets.groupUser userInfo = msg.getGroupUser();
        GroupInfo group = new GroupInfo();
        group.updateFrom(userInfo);
        GamePackets.matchInfo matchInfo = msg.getMatchInfo();
        MatchRoomInfo matchRoomInfo = new MatchRoomInfo();
        matchRoomInfo.loadFromProto(matchInfo);

        event.groupInfo = group;
        event.memberList = matchRoomInfo;
        // hasWeddingState keeps the field null when the server left it out, instead of taking the
        // protobuf default.
        event.weddingState = msg.hasWeddingState() ? msg.getWeddingState() : null;
        event.championState = msg.getRaceState() == null ? null : new ChampionPuState(msg.getRaceState());
        EventBus.getDefault().post(event);

        // This log runs every time, so a failed bind is logged twice.
        Log.i("999", "------->PacketHandler rs_bindMatch code=" + msg.getCode() + " desc=" + msg.getDesc());
    }

    /**
     * The code is stored in minPlayers, the player uid in maxPlayers, the player sid in
     * roundCount, the desc in mapName and the state in speed.
     */
    public void rs_bindRelay(GeneratedMessage gmsg) {
        GamePackets.rs_bindRelay msg = (GamePackets.rs_bindRelay) gmsg;
        if (msg.getCode() != 200) {
            Log.i("999", "------->PacketHandler rs_bindRelay code=" + msg.getCode() + " desc=" + msg.getDesc());
        }
        RaceStatus event = new RaceStatus();
        event.minPlayers = msg.getCode();
        event.maxPlayers = msg.getPlayerUid();
        event.roundCount = msg.getPlayerSid();
        event.mapName = msg.getDesc();
        event.speed = msg.getState();
        // The start info is loaded into the object that RaceStatus already holds, not into a new
        // one.
        event.startInfo.loadFromProto(msg.getStartInfo());
        EventDispatcher.getInstance().postNotice(event);
    }

    /**
     * The code and desc are posted whatever the code. SquadInfo responses in this class are told
     * apart only by teamId: 1 kick, 2 exit group, 4 match, 5 cancel match, 6 upload attribute, 7
     * invite friend and 8 command.
     */
    public void rs_cancelMatch(GeneratedMessage gmsg) {
        GamePackets.rs_cancelMatch msg = (GamePackets.rs_cancelMatch) gmsg;
        if (msg.getCode() != 200) {
            Log.i("999", "------->PacketHandler rs_cancelMatch code=" + msg.getCode() + " desc=" + msg.getDesc());
        }

        SquadInfo event = new SquadInfo();
        event.squadId = msg.getCode();
        event.squadName = msg.getDesc();
        event.teamId = 5;
        EventBus.getDefault().post(event);
    }

    /**
     * Runs on the main thread and routes the echoed sent message by its chat type. For types 1, 2,
     * 3 and 5 the echoed content is passed in the mid position, and chat types outside those five
     * are ignored.
     */
    public void rs_chatMessage(final GeneratedMessage gmsg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                GamePackets.rs_chatMessage msg = (GamePackets.rs_chatMessage) gmsg;
                GamePackets.chatMessage chatMsg = msg.getSentMessage();
                if (chatMsg.getChatType() == 1) {
                    // The server's desc fills the json argument, so a failed friend message keeps
                    // the server's text as its send status.
                    onFriendMsgSend(msg, chatMsg.getContent(), msg.getCode(), msg.getDesc());
                } else if (chatMsg.getChatType() == 3) {
                    onTeamMsgSend(msg, chatMsg.getContent(), msg.getCode());
                } else if (chatMsg.getChatType() == 6) {
                    // For wedding chat the mid is rebuilt from the timestamp and content. Example:
                    // timestamp 42 and content "abc" give "mid_42_abc".
                    String mid = String.format("mid_%d_%s", new Object[]{Long.valueOf(chatMsg.getTimestamp()), chatMsg.getContent()});
                    onWeddingMsgSend(msg, mid, msg.getCode());
                } else if (chatMsg.getChatType() == 5) {
                    onClanMsgSend(msg, chatMsg.getContent(), msg.getCode());
                } else if (chatMsg.getChatType() == 2) {
                    // The toast in onWorldMsgSend fires only if the mid equals the last sent mid.
                    onWorldMsgSend(msg, chatMsg.getContent(), msg.getCode(), msg.getDesc());
                }
            }
        });
    }

    /**
     * Only logs the result.
     */
    public void rs_checksum(GeneratedMessage gmsg) {
        GamePackets.rs_checksum msg = (GamePackets.rs_checksum) gmsg;
        Log.e("999", "----->PacketHandler rs_checksum code=" + msg.getCode() + " desc=" + msg.getDesc());
    }

    /**
     * Always posted, tagged with teamId 8.
     */
    public void rs_command(GeneratedMessage gmsg) {
        GamePackets.rs_command msg = (GamePackets.rs_command) gmsg;
        SquadInfo event = new SquadInfo();
        event.squadId = msg.getCode();
        event.squadName = msg.getDesc();
        event.teamId = 8;
        Log.i("999", "------->PacketHandler rs_command code=" + msg.getCode() + " desc=" + msg.getDesc());
        EventBus.getDefault().post(event);
    }

    /**
     * The callback is looked up by the packet's pid; with none registered the response is dropped.
     * Both outcomes run on the main thread.
     */
    public void rs_confirmCaptcha(final GeneratedMessage gmsg) {
        GamePackets.rs_confirmCaptcha msg = (GamePackets.rs_confirmCaptcha) gmsg;
        int pid = msg.getPid();
        PidCallbackManager.Callback callback = PidCallbackManager.getInstance().getCallback(pid);
        if (callback != null) {
            if (msg.getCode() == 200) {
                // Code 200 only means the request worked: the callback gets the isPassed flag,
                // which may still say the captcha failed.
                mHandler.post(() -> callback.onSuccess(msg.getIsPassed()));
            } else {
                mHandler.post(() -> {
                    callback.onFail(new TCPError(msg.getCode(), msg.getDesc()));
                });
            }
        }
    }

    /**
     * Same pid pattern as rs_confirmCaptcha. On success the new group id goes to onSuccess.
     */
    public void rs_createGroup(final GeneratedMessage gmsg) {
        GamePackets.rs_createGroup msg = (GamePackets.rs_createGroup) gmsg;
        if (msg.getCode() != 200) {
            Log.i("999", "------->PacketHandler rs_createGroup code=" + msg.getCode() + " desc=" + msg.getDesc());
        }
        int pid = msg.getPid();
        PidCallbackManager.Callback callback = PidCallbackManager.getInstance().getCallback(pid);
        if (callback != null) {
            if (msg.getCode() == 200) {
                // The error object is built on the calling thread and only the callback call is
                // posted to the main thread.
                mHandler.post(() -> callback.onSuccess(msg.getGroupId()));
            } else {
                TCPError error = new TCPError(msg.getCode(), msg.getDesc());
                mHandler.post(() -> callback.onFail(error));
            }
        }
    }

    /**
     * Only logs the result.
     */
    public void rs_exitGame(GeneratedMessage gmsg) {
        GamePackets.rs_exitGame msg = (GamePackets.rs_exitGame) gmsg;
        Log.i("999", "------->PacketHandler rs_exitGame code=" + msg.getCode() + " desc=" + msg.getDesc());
    }

    /**
     * Posted whatever the code, tagged with teamId 2.
     */
    public void rs_exitGroup(GeneratedMessage gmsg) {
        GamePackets.rs_exitGroup msg = (GamePackets.rs_exitGroup) gmsg;
        SquadInfo event = new SquadInfo();
        event.squadId = msg.getCode();
        event.squadName = msg.getDesc();
        event.teamId = 2;
        // On success the shared team state is reset before the event is posted.
        if (msg.getCode() == 200) {
            GameState.teamInfo.resetTeam();
        }
        EventBus.getDefault().post(event);
    }

    public void rs_exitWatchRace(GeneratedMessage gmsg) {}

    /**
     * The code goes into stateType and the desc into listName.
     */
    public void rs_friendOnlineState(GeneratedMessage gmsg) {
        GamePackets.rs_friendOnlineState msg = (GamePackets.rs_friendOnlineState) gmsg;
        Log.i("999", "------->PacketHandler rs_friendOnlineState code=" + msg.getCode() + " desc=" + msg.getDesc());
        FriendOnlineList event = new FriendOnlineList();
        event.stateType = msg.getCode();
        event.listName = msg.getDesc();
        // The raw state list is added to friendIds first, and updateFriends then reads the whole
        // packet.
        event.friendIds.addAll(msg.getStateListList());
        event.updateFriends(msg);
        EventBus.getDefault().post(event);
    }

    /**
     * The config is saved whatever the code; the code and desc are only logged.
     */
    public void rs_gameConfigAndroid(GeneratedMessage gmsg) {
        GamePackets.rs_gameConfigAndroid msg = (GamePackets.rs_gameConfigAndroid) gmsg;
        Log.e("999", "----->PacketHandler rs_gameConfigAndroid code=" + msg.getCode() + " desc=" + msg.getDesc());
        GameConfigManager.getInstance().saveConfig(msg);
    }

    /**
     * Items are parsed only on code 200; any other code posts an empty list.
     */
    public void rs_getActivityMessage(GeneratedMessage gmsg) {
        GamePackets.rs_getActivityMessage msg = (GamePackets.rs_getActivityMessage) gmsg;
        List<RankList.RankItem> items = new ArrayList<>();
        if (msg.getCode() == 200) {
            for (GamePackets.activityMessage messageItem : msg.getMessageListList()) {
                RankList.RankItem item = new RankList.RankItem();
                item.id = messageItem.getId();
                // Keys are read in order, so missing JSON keeps whatever was set before it.
                // Example: content {"uid":"u1"} sets the uid, nickname throws, and rewardName
                // stays unset. The item is added anyway.
                try {
                    JSONObject infoObj = new JSONObject(messageItem.getContent());
                    item.uid = infoObj.getString("uid");
                    item.nickname = infoObj.getString("nickname");
                    item.rewardName = infoObj.getString("reward_name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                items.add(item);
            }
        }
        // Posted even when the list is empty, so subscribers always get a reply.
        EventBus.getDefault().post(RankList.of(items));
    }

    /**
     * Runs on the main thread and turns each broadcast into a ChatMsg for one ChatRecord event.
     */
    public void rs_getBroadcastMessage(final GeneratedMessage gmsg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                GamePackets.rs_getBroadcastMessage msg = (GamePackets.rs_getBroadcastMessage) gmsg;
                List<GamePackets.broadcastMessage> messages = msg.getMessageListList();
                int num = messages.size();
                // Sized to the message count so adding never has to grow the list.
                List<ChatMsg> msgList = new ArrayList<>(num);
                ChatRecord record = new ChatRecord();
                record.code = msg.getCode();
                record.desc = msg.getDesc();
                for (int i = 0; i < num; i++) {
                    GamePackets.broadcastMessage cur = messages.get(i);
                    ChatMsg chatMsg = new ChatMsg();
                    // Gender arrives as a string. A non-numeric value is logged and leaves the
                    // gender unset.
                    try {
                        chatMsg.setGender(Integer.parseInt(cur.getGender()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    chatMsg.setAvatar(cur.getAvatar());
                    chatMsg.setBoxId(cur.getBoxId());
                    chatMsg.setNickName(cur.getNickname());
                    chatMsg.setContent(cur.getContent());
                    chatMsg.setSend_uid(cur.getUid());
                    chatMsg.setMid(String.valueOf(cur.getId()));
                    // The local clock in seconds is used, not a time from the server.
                    chatMsg.setTime(System.currentTimeMillis() / 1000);
                    boolean isUltimate = cur.getUltimate() == 1;

                    RankConfig.LevelInfo levelInfo = QualifyingLevelManager.getInstance().getMaxChallengerLevel(cur.getUid(), cur.getStar(), isUltimate);
                    chatMsg.setRankName(levelInfo.name);
                    chatMsg.setRankImageUrl(levelInfo.url);
                    chatMsg.setCharm(cur.getCharm());
                    chatMsg.setShow(cur.getShow());
                    // lastId is taken only from the final entry, so an empty list leaves it at its
                    // default.
                    if (i == num - 1) {
                        record.lastId = cur.getId();
                    }
                    // Positions whose nickname equals the logged-in user's nickname are recorded,
                    // using indexes in msgList.
                    if (chatMsg.getNickName().equals(LoginUserStore.getNickname())) {
                        record.selfIndexes.add(i);
                    }
                    // Called for each message id in list order.
                    BroadcastManager.getInstance().updateLatestTime(cur.getId());
                    msgList.add(chatMsg);
                }
                record.msgs = msgList;
                EventBus.getDefault().post(record);
            }
        });
    }

    /**
     * Success needs both code 200 and a non-empty image string. A 200 with an empty image goes to
     * onFail with code 200.
     */
    public void rs_getCaptcha(final GeneratedMessage gmsg) {
        GamePackets.rs_getCaptcha msg = (GamePackets.rs_getCaptcha) gmsg;
        int pid = msg.getPid();
        PidCallbackManager.Callback callback = PidCallbackManager.getInstance().getCallback(pid);
        if (callback != null) {
            String codeBase64 = msg.getCaptchaImg();
            // The image stays a Base64 string; this class does not decode it.
            if (msg.getCode() == 200 && !TextUtils.isEmpty(codeBase64)) {
                mHandler.post(() -> callback.onSuccess(codeBase64));
            } else {
                TCPError error = new TCPError(msg.getCode(), msg.getDesc());
                mHandler.post(() -> callback.onFail(error));
            }
        }
    }

    /**
     * Same flow as rs_getActivityMessage: only code 200 is parsed, any failed JSON keys stay
     * unset, and a list is always posted.
     */
    public void rs_getChestMessage(GeneratedMessage gmsg) {
        GamePackets.rs_getChestMessage msg = (GamePackets.rs_getChestMessage) gmsg;
        List<RankList.RankItem> items = new ArrayList<>();
        if (msg.getCode() == 200) {
            for (GamePackets.chestMessage cur : msg.getMessageListList()) {
                RankList.RankItem item = new RankList.RankItem();
                item.id = cur.getId();
                try {
                    JSONObject json = new JSONObject(cur.getContent());
                    item.uid = json.getString("uid");
                    item.nickname = json.getString("nickname");
                    item.rewardName = json.getString("reward_name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                items.add(item);
            }
        }
        EventBus.getDefault().post(RankList.of(items));
    }

    /**
     * Handed to ChampionProcessor unchanged.
     */
    public void rs_getRaceState(GeneratedMessage gmsg) {
        GamePackets.rs_getRaceState msg = (GamePackets.rs_getRaceState) gmsg;
        ChampionProcessor.rsGetRaceState(msg);
    }

    public void rs_getRedPacketScore(GeneratedMessage gmsg) {
        GamePackets.rs_getRedPacketScore msg = (GamePackets.rs_getRedPacketScore) gmsg;
        WeddingProcessor.rsRedpackGameResult(msg);
    }

    /**
     * Runs on the main thread. It sorts a batch into one-to-one (type 1) and clan (type 5)
     * messages, updates unread counts and stored markers, then posts page, record and notice
     * events.
     */
    public void rs_getSingleMessage(final GeneratedMessage gmsg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                GamePackets.rs_getSingleMessage msg = (GamePackets.rs_getSingleMessage) gmsg;
                List<GamePackets.chatMessage> chatMsgList = msg.getMessageListList();
                int num = chatMsgList.size();
                List<ChatMsg> timeList = new ArrayList<>();
                List<ClanMsg> clanList = new ArrayList<>();
                // The highest chat id seen is kept in SocialPrefs and starts at 0 when nothing was
                // stored.
                long chatId = SocialPrefs.getInstance().getLong("chat_id", 0);
                boolean hasInvite = false;
                // Read once per batch so that every message in the batch uses the same folding
                // rule.
                boolean config = NotifySettings.isFansMsgFolded();
                HashMap<String, Integer> map = new HashMap<>();
                for (int i = 0; i < num; i++) {
                    GamePackets.chatMessage chatMsg = chatMsgList.get(i);
                    int chatType = chatMsg.getChatType();
                    // Every message moves the high-water mark, whatever its type. Example: stored
                    // 50 and a batch of 48, 52, 51 store 52.
                    if (chatMsg.getChatId() > chatId) {
                        chatId = chatMsg.getChatId();
                    }
                    if (chatType == 1) {
                        handleSingleChatMsgReceive(timeList, config, map, chatMsg);
                    } else if (chatType == 5) {
                        // Clan messages are skipped when the user has no clan id, but their chat
                        // id still counts.
                        if (!TextUtils.isEmpty(LoginUserStore.getClanId())) {
                            hasInvite = handleClanChatMsgReceive(clanList, hasInvite, chatMsg);
                        }
                    }
                }
                // The new mark and the clan unread count are saved before any event is posted,
                // even when the batch is empty.
                SocialPrefs.getInstance().putLong("chat_id", chatId);
                SocialPrefs.getInstance().putInt("clan_msg_unread_num", ClanMsgManager.getInstance().getUnreadNum());
                // Unread counts are added only when there are one-to-one messages. The map may
                // still be empty if all of them were media type 5.
                if (timeList.size() > 0) {
                    for (Map.Entry<String, Integer> entry : map.entrySet()) {
                        String uid = entry.getKey();
                        int count = entry.getValue();
                        ConversationManager.getInstance().addUnread(uid, count);
                    }
                    ChatPage page = new ChatPage();
                    page.code = msg.getCode();
                    page.desc = msg.getDesc();
                    page.msgs = timeList;
                    EventBus.getDefault().post(page);
                }
                if (clanList.size() > 0) {
                    ClanMsgRecord record = new ClanMsgRecord();
                    record.code = msg.getCode();
                    record.desc = msg.getDesc();
                    record.msgs = clanList;
                    record.hasInvite = hasInvite;
                    EventBus.getDefault().post(record);
                }
                // Posted once after the page and record events, when either list is non-empty.
                if (timeList.size() > 0 || clanList.size() > 0) {
                    EventBus.getDefault().post(new SystemMsgReceivedEvent());
                }
            }
        });
    }

    public void rs_getSystemMessage(GeneratedMessage gmsg) {
        GamePackets.rs_getSystemMessage msg = (GamePackets.rs_getSystemMessage) gmsg;
        ChatProcessor.rs_getSystemMsg(msg);
    }

    /**
     * Frames are decoded and posted only on code 200; any other code posts nothing.
     */
    public void rs_getWatchFrame(GeneratedMessage gmsg) {
        GamePackets.rs_getWatchFrame msg = (GamePackets.rs_getWatchFrame) gmsg;
        if (msg.getCode() == 200) {
            List<GamePackets.frameCommand2> frameList = msg.getFrameCommandListList();
            ArrayList<RoomData> actionList = ActionPool.obtainList();
            for (int i = 0, size = frameList.size(); i < size; i++) {
                actionList.add(parsePushEvent2(frameList.get(i)));
            }
            RoomPageData event = new RoomPageData();
            // The state goes into total, the max number into page, and the pooled frame list into
            // players.
            event.total = msg.getState();
            event.players = actionList;
            event.page = msg.getMaxNo();
            EventBus.getDefault().post(event);
        }
    }

    public void rs_getWeddingGuests(GeneratedMessage gmsg) {
        GamePackets.rs_getWeddingGuests msg = (GamePackets.rs_getWeddingGuests) gmsg;
        WeddingProcessor.getWeddingGuests(msg);
    }

    public void rs_grabWeddingRoom(GeneratedMessage gmsg) {
        GamePackets.rs_grabWeddingRoom msg = (GamePackets.rs_grabWeddingRoom) gmsg;
        WeddingProcessor.rs_grabWeddingRoom(msg);
    }

    public void rs_handleInvite(GeneratedMessage gmsg) {
        GamePackets.rs_handleInvite msg = (GamePackets.rs_handleInvite) gmsg;
        if (msg.getCode() != 200) {
            ToastUtil.show(msg.getDesc());
        }
    }

    public void rs_heartbeat(GeneratedMessage gmsg) {
        GamePackets.rs_heartbeat msg = (GamePackets.rs_heartbeat) gmsg;
        Log.i("999", "----->PacketHandler rs_heartbeat code=" + msg.getCode() + " desc=" + msg.getDesc());
    }

    /**
     * There is no code check here; the frames and snapshot are decoded and dispatched whatever the
     * result code.
     */
    public void rs_historyFrame2(GeneratedMessage gmsg) {
        GamePackets.rs_historyFrame2 msg = (GamePackets.rs_historyFrame2) gmsg;
        MessagePacket event = new MessagePacket();
        event.code = msg.getCode();
        event.message = msg.getDesc();
        // The snapshot is copied as raw bytes into payload, and the action number goes into
        // length.
        event.payload = msg.getSnapshot().toByteArray();
        event.length = msg.getActionNo();
        List<GamePackets.frameCommand2> frameList = msg.getFrameCommandListList();
        // A plain list, not one from ActionPool.
        ArrayList actionList = new ArrayList();
        for (int i = 0, size = frameList.size(); i < size; i++) {
            actionList.add(parsePushEvent2(frameList.get(i)));
        }
        event.items = actionList;
        Log.e("999", "--------->rs_historyFrame size=" + actionList.size()
                + " code=" + msg.getCode() + " msg=" + msg.getDesc() + " num=" + event.length);
        // This goes through EventDispatcher.dispatchUpdate, not EventBus.
        EventDispatcher.getInstance().dispatchUpdate(event);
    }

    public void rs_httpProxy(GeneratedMessage gmsg) {
        GamePackets.rs_httpProxy msg = (GamePackets.rs_httpProxy) gmsg;
        ProxyForHttpProcessor.rs_httpProxy(msg);
    }

    /**
     * The pid callback gets an empty string on success. The SquadInfo event (teamId 7) is posted
     * afterwards in every case, even when no callback was found.
     */
    public void rs_inviteFriend(GeneratedMessage gmsg) {
        GamePackets.rs_inviteFriend msg = (GamePackets.rs_inviteFriend) gmsg;
        int pid = msg.getPid();
        PidCallbackManager.Callback callback = PidCallbackManager.getInstance().getCallback(pid);
        if (callback != null) {
            if (msg.getCode() == 200) {
                mHandler.post(() -> callback.onSuccess(""));
            } else {
                TCPError error = new TCPError(msg.getCode(), msg.getDesc());
                mHandler.post(() -> callback.onFail(error));
            }
        }

        // This event is posted on the calling thread, while the callback above runs later on the
        // main thread.
        SquadInfo event = new SquadInfo();
        event.squadId = msg.getCode();
        event.squadName = msg.getDesc();
        event.teamId = 7;
        EventBus.getDefault().post(event);
    }

    /**
     * Runs on the main thread and loads a world channel's backlog into ChatMessageCache as chat
     * type 2 messages.
     */
    public void rs_joinChannel(final GeneratedMessage gmsg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                GamePackets.rs_joinChannel msg = (GamePackets.rs_joinChannel) gmsg;
                ChatMsgList event = new ChatMsgList();
                event.code = msg.getCode();
                event.desc = msg.getDesc();
                // Only code 200 marks the cache as in the channel.
                if (event.code == 200) {
                    ChatMessageCache.getInstance().setInChannel(true);
                }
                // Any pending message is sent and cleared whatever the code, before the backlog is
                // added.
                if (ChatMessageCache.getInstance().getPendingMsg() != null) {
                    ChatMessageCache.getInstance().sendMessage(ChatMessageCache.getInstance().getPendingMsg());
                    ChatMessageCache.getInstance().setPendingMsg((ChatMsg) null);
                }

                List<GamePackets.strangerMessage> msgList = msg.getMessageListList();
                List<ChatMsg> chatList = new ArrayList<>(msgList.size());
                // Both branches post the event with chatList. The empty branch only skips the
                // loop, so subscribers always get a list.
                if (msgList.size() == 0) {
                    event.msgs = chatList;
                    EventBus.getDefault().post(event);
                } else {
                    for (int i = 0; i < msgList.size(); i++) {
                        GamePackets.strangerMessage msgObj = msgList.get(i);
                        ChatMsg chatMsg = new ChatMsg();
                        chatMsg.setMediaType(msgObj.getMessageType());
                        chatMsg.setSend_uid(msgObj.getSender());
                        chatMsg.setRecv_uid(LoginUserStore.getUid());
                        chatMsg.setContent(msgObj.getContent());
                        // The index suffix keeps mids distinct within one batch. Example: time
                        // 1000 and i = 3 give "mid_1000index_3"; the time is read again for each
                        // item.
                        chatMsg.setMid("mid_" + System.currentTimeMillis() + "index_" + i);
                        chatMsg.setCharm(msgObj.getCharm());
                        // Gift messages get their status here, before the chat type is set.
                        handleJoinChannelGiftMsg(msgObj, chatMsg);
                        chatMsg.setChatType(2);
                        if (!TextUtils.isEmpty(msgObj.getExt())) {
                            chatMsg.setExt(msgObj.getExt());
                        }
                        boolean isUltimate = msgObj.getUltimate() == 1;
                        RankConfig.LevelInfo info = QualifyingLevelManager.getInstance().getMaxChallengerLevel(msgObj.getSender(), msgObj.getStar(), isUltimate);
                        chatMsg.setRankName(info.name);
                        chatMsg.setRankImageUrl(info.url);
                        ChatMessageCache.getInstance().addMessage(chatMsg);
                        chatList.add(chatMsg);
                    }
                    event.msgs = chatList;
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    /**
     * A failed join shows the server's desc as a toast; success does nothing beyond the log.
     */
    public void rs_joinFriendRoom(GeneratedMessage gmsg) {
        GamePackets.rs_joinFriendRoom msg = (GamePackets.rs_joinFriendRoom) gmsg;
        Log.i("999", "------->PacketHandler rs_joinFriendRoom code=" + msg.getCode() + " desc=" + msg.getDesc());
        if (msg.getCode() != 200) {
            ToastUtil.show(msg.getDesc());
        }
    }

    public void rs_joinGroup(GeneratedMessage gmsg) {
        GamePackets.rs_joinGroup msg = (GamePackets.rs_joinGroup) gmsg;
        Log.i("999", "------->PacketHandler rs_joinGroup code=" + msg.getCode() + " desc=" + msg.getDesc());
        if (msg.getCode() != 200) {
            ToastUtil.show(msg.getDesc());
        }
    }

    public void rs_joinRace(GeneratedMessage gmsg) {
        GamePackets.rs_joinRace msg = (GamePackets.rs_joinRace) gmsg;
        ChampionProcessor.rsJoinChampionRace(msg);
    }

    public void rs_joinWedding(GeneratedMessage gmsg) {
        GamePackets.rs_joinWedding msg = (GamePackets.rs_joinWedding) gmsg;
        WeddingProcessor.joinWedding(msg);
    }

    /**
     * Posted whatever the code, tagged with teamId 1.
     */
    public void rs_kickUser(GeneratedMessage gmsg) {
        GamePackets.rs_kickUser msg = (GamePackets.rs_kickUser) gmsg;
        SquadInfo event = new SquadInfo();
        event.squadId = msg.getCode();
        event.squadName = msg.getDesc();
        event.teamId = 1;
        EventBus.getDefault().post(event);
    }

    /**
     * The channel cache is reset whatever the code, then the result is posted.
     */
    public void rs_leaveChannel(GeneratedMessage gmsg) {
        GamePackets.rs_leaveChannel msg = (GamePackets.rs_leaveChannel) gmsg;
        // The reset happens before the event, so subscribers see the cleared cache.
        ChatMessageCache.getInstance().reset();
        IdNameInfo event = new IdNameInfo();
        event.code = msg.getCode();
        event.desc = msg.getDesc();
        EventBus.getDefault().post(event);
    }

    /**
     * The race and wedding responses from here on go unchanged to their processors.
     */
    public void rs_leaveRace(GeneratedMessage gmsg) {
        GamePackets.rs_leaveRace msg = (GamePackets.rs_leaveRace) gmsg;
        ChampionProcessor.rsChampionLeaveRace(msg);
    }

    public void rs_leaveWedding(GeneratedMessage gmsg) {
        GamePackets.rs_leaveWedding msg = (GamePackets.rs_leaveWedding) gmsg;
        WeddingProcessor.leaveWedding(msg);
    }

    /**
     * Posted whatever the code, tagged with teamId 4.
     */
    public void rs_match(GeneratedMessage gmsg) {
        GamePackets.rs_match msg = (GamePackets.rs_match) gmsg;
        if (msg.getCode() != 200) {
            Log.i("999", "------->PacketHandler rs_match code=" + msg.getCode() + " desc=" + msg.getDesc());
        }
        SquadInfo event = new SquadInfo();
        event.squadId = msg.getCode();
        event.squadName = msg.getDesc();
        event.teamId = 4;
        EventBus.getDefault().post(event);
    }

    /**
     * On code 200 the attribute list is built in wire order. Otherwise it stays null.
     */
    public void rs_matchUserAttr(GeneratedMessage gmsg) {
        GamePackets.rs_matchUserAttr msg = (GamePackets.rs_matchUserAttr) gmsg;
        Log.i("999", "----->PacketHandler rs_matchUserAttr code=" + msg.getCode() + " desc=" + msg.getDesc());
        ArrayList<PlayerAttributes> attrList = null;
        // A failed response stores null in GameState.matchInfo.pkList and posts
        // PlayerList.of(null), which replaces any earlier list.
        if (msg.getCode() == 200) {
            attrList = new ArrayList<>();
            List<GamePackets.userAttribute> userAttributes = msg.getUserAttributeListList();
            for (int i = 0; i < userAttributes.size(); i++) {
                attrList.add(PlayerAttributes.fromProto(userAttributes.get(i)));
            }
        }
        // the match's players are the ones the show PK rolls (GameFragments.showPk)
        GameState.matchInfo.pkList = attrList;
        EventBus.getDefault().post(PlayerList.of(attrList));
    }

    public void rs_reportRedPacketGame(GeneratedMessage gmsg) {
        WeddingProcessor.rs_reportRedPacketGame((GamePackets.rs_reportRedPacketGame) gmsg);
    }

    public void rs_reportRoomState(GeneratedMessage gmsg) {
        GamePackets.rs_reportRoomState msg = (GamePackets.rs_reportRoomState) gmsg;
        Log.e("999", "----->PacketHandler rs_reportRoomState code=" + msg.getCode() + " desc=" + msg.getDesc());
    }

    /**
     * The score report is marked as answered whatever the code.
     */
    public void rs_reportScore(GeneratedMessage gmsg) {
        GamePackets.rs_reportScore msg = (GamePackets.rs_reportScore) gmsg;
        Log.i("999", "------->PacketHandler rs_reportScore code=" + msg.getCode() + " desc=" + msg.getDesc());
        GameConnect.getInstance().onScoreReported();
    }

    public void rs_reportSingleGameState(GeneratedMessage gmsg) {
        GamePackets.rs_reportSingleGameState msg = (GamePackets.rs_reportSingleGameState) gmsg;
        Log.i("999", "------->PacketHandler rs_reportSingleGameState code=" + msg.getCode() + " desc=" + msg.getDesc());
    }

    /**
     * The code and desc go to GameCenter before the log line.
     */
    public void rs_revival(GeneratedMessage gmsg) {
        GamePackets.rs_revival msg = (GamePackets.rs_revival) gmsg;
        GameCenter.pushIntString(msg.getCode(), msg.getDesc());
        Log.e("999", "-------->rs_revival code=" + msg.getCode() + "   desc=" + msg.getDesc());
    }

    public void rs_revivalChecksum(GeneratedMessage gmsg) {
        GamePackets.rs_revivalChecksum msg = (GamePackets.rs_revivalChecksum) gmsg;
        Log.e("999", "-------->rs_revivalChecksum code=" + msg.getCode() + "   desc=" + msg.getDesc());
    }

    /**
     * The callback is looked up once and may be null. Code 200 with state 1 reports success, state
     * 2 reports a failure with flag 1, and any other state does nothing. A non-200 code reports a
     * failure with flag 0.
     */
    public void rs_sendGift(GeneratedMessage gmsg) {
        final GamePackets.rs_sendGift msg = (GamePackets.rs_sendGift) gmsg;
        int pid = msg.getPid();
        final PidCallbackManager.Callback callback = PidCallbackManager.getInstance().getCallback(pid);
        // Every callback call is posted to the main thread. msg is final so the runnables can read
        // its fields there.
        if (msg.getCode() == 200) {
            int state = msg.getState();
            // Success passes bag count, charm, remaining amount, care and extra in one ResultData.
            if (state == 1) {
                if (callback != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            GiftApi.ResultData data = new GiftApi.ResultData(msg.getBagCount(), msg.getCharm64(),
                                    msg.getRemain64(), msg.getCare(), msg.getExtra());
                            callback.onSuccess(data);
                        }
                    });
                }
            } else if (state == 2 && callback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int bagCount = msg.getBagCount();
                        // Negative bag counts are clamped. Example: -3 becomes 0 and 5 stays 5.
                        // The server's message, not its desc, is the text.
                        int count = bagCount < 0 ? 0 : bagCount;
                        GiftApi.ResultData data = new GiftApi.ResultData(count, msg.getMessage(), 1);
                        callback.onFail(data);
                    }
                });
            }
        } else if (callback != null) {
            // A non-200 code keeps the raw bag count and uses the desc as the text.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    GiftApi.ResultData data = new GiftApi.ResultData(msg.getBagCount(), msg.getDesc(), 0);
                    callback.onFail(data);
                }
            });
        }
    }

    public void rs_sendRedPacket(GeneratedMessage gmsg) {
        RedPackProcessor.sendRedPacket((GamePackets.rs_sendRedPacket) gmsg);
    }

    public void rs_setVoiceState(GeneratedMessage gmsg) {}

    public void rs_setWeddingConfig(GeneratedMessage gmsg) {
        WeddingProcessor.setWeddingConfig((GamePackets.rs_setWeddingConfig) gmsg);
    }

    public void rs_setWeddingSeat(GeneratedMessage gmsg) {
        WeddingProcessor.setWeddingSeat((GamePackets.rs_setWeddingSeat) gmsg);
    }

    public void rs_setWeddingSeatVoice(GeneratedMessage gmsg) {
        WeddingProcessor.rs_setWeddingSeatVoice((GamePackets.rs_setWeddingSeatVoice) gmsg);
    }

    public void rs_signal(GeneratedMessage gmsg) {
        GamePackets.rs_signal msg = (GamePackets.rs_signal) gmsg;
    }

    public void rs_snapshot(GeneratedMessage gmsg) {
        GamePackets.rs_snapshot msg = (GamePackets.rs_snapshot) gmsg;
        Log.e("999", "----->PacketHandler rs_snapshot code=" + msg.getCode() + " desc=" + msg.getDesc());
    }

    /**
     * The code goes into kind, the client time into startTime and the server time into endTime,
     * and the record goes through EventDispatcher.postMessage.
     */
    public void rs_syncTime(GeneratedMessage gmsg) {
        GamePackets.rs_syncTime msg = (GamePackets.rs_syncTime) gmsg;
        TimedRecord event = new TimedRecord();
        event.kind = msg.getCode();
        event.startTime = msg.getClientTime();
        event.endTime = msg.getServerTime();
        EventDispatcher.getInstance().postMessage(event);
    }

    /**
     * Posted whatever the code, tagged with teamId 6.
     */
    public void rs_uploadAttribute(GeneratedMessage gmsg) {
        GamePackets.rs_uploadAttribute msg = (GamePackets.rs_uploadAttribute) gmsg;
        if (msg.getCode() != 200) {
            Log.i("999", "------->PacketHandler rs_uploadAttribute code=" + msg.getCode() + " desc=" + msg.getDesc());
        }
        SquadInfo event = new SquadInfo();
        event.squadId = msg.getCode();
        event.squadName = msg.getDesc();
        event.teamId = 6;
        EventBus.getDefault().post(event);
    }

    public void rs_uploadPing(GeneratedMessage gmsg) {
        GamePackets.rs_uploadPing msg = (GamePackets.rs_uploadPing) gmsg;
        Log.i("999", "----->PacketHandler rs_uploadPing code=" + msg.getCode() + " desc=" + msg.getDesc());
    }

    /**
     * The code goes into stateType and the checksum into tag.
     */
    public void rs_userOnlineState(GeneratedMessage gmsg) {
        GamePackets.rs_userOnlineState msg = (GamePackets.rs_userOnlineState) gmsg;
        FriendOnlineList event = new FriendOnlineList();
        event.stateType = msg.getCode();
        // updateUsers reads the whole packet before the loop below runs.
        event.tag = msg.getChecksum();
        List<GamePackets.onlineInfo> infoList = msg.getOnlineInfoListList();
        event.updateUsers(msg);
        // Each entry's state value, not a user id, is appended to friendIds, in list order.
        for (GamePackets.onlineInfo info : infoList) {
            Integer onlineState = info.getState();
            event.friendIds.add(onlineState);
        }
        // The derived online model is posted only when one was resolved, and always before the
        // list event.
        UserOnlineModel model = OnlineStateCache.resolveOnlineModel(event);
        if (model != null) {
            EventBus.getDefault().post(model);
        }
        EventBus.getDefault().post(event);
    }

    /**
     * The code goes into id and the desc into name, along with the converted match info and race
     * state.
     */
    public void rs_watchRace(GeneratedMessage gmsg) {
        GamePackets.rs_watchRace msg = (GamePackets.rs_watchRace) gmsg;
        ChampionEntry event = new ChampionEntry();
        event.id = msg.getCode();
        event.name = msg.getDesc();
        MatchRoomInfo matchRoomInfo = new MatchRoomInfo();
        matchRoomInfo.loadFromProto(msg.getMatchInfo());
        event.matchInfo = matchRoomInfo;
        // The race state is wrapped unconditionally, whatever the code.
        event.puState = new ChampionPuState(msg.getState());
        EventBus.getDefault().post(event);
    }

    public void rs_watchRaceInfo(GeneratedMessage gmsg) {
        ChampionProcessor.rsWatchRaceInfo((GamePackets.rs_watchRaceInfo) gmsg);
    }

    public void rs_weddingBlessClick(GeneratedMessage gmsg) {
        WeddingProcessor.weddingBlessClick((GamePackets.rs_weddingBlessClick) gmsg);
    }

    public void rs_weddingBlessList(GeneratedMessage gmsg) {
        WeddingProcessor.weddingBlessList((GamePackets.rs_weddingBlessList) gmsg);
    }

    public void rs_weddingBlessVal(GeneratedMessage gmsg) {
        WeddingProcessor.getWeddingBlessGift((GamePackets.rs_weddingBlessVal) gmsg);
    }

    public void rs_weddingKick(GeneratedMessage gmsg) {
        WeddingProcessor.weddingKickOut((GamePackets.rs_weddingKick) gmsg);
    }

    public void rs_weddingReady(GeneratedMessage gmsg) {
        WeddingProcessor.weddingReady((GamePackets.rs_weddingReady) gmsg);
    }

    public void rs_weddingSeat(GeneratedMessage gmsg) {
        WeddingProcessor.weddingSeat((GamePackets.rs_weddingSeat) gmsg);
    }

    public void rs_weddingSpeakEnd(GeneratedMessage gmsg) {
        WeddingProcessor.weddingStopSpeak((GamePackets.rs_weddingSpeakEnd) gmsg);
    }

    /**
     * Shows another user's world gift. Content that is not JSON is logged and stops everything, so
     * no user fetch and no animation happen.
     */
    void showOthersGiftMsgLayer(final GamePackets.strangerMessage strangerMessage, final ChatMsg chatMsg) {
        try {
            // Parsed once here so the callback can reuse it for the animation.
            final JSONObject jsonObject = new JSONObject(chatMsg.getContent());
            UserInfoManager.getInstance().fetchUserInfo(strangerMessage.getSender(), new UserInfoListener() {
                @Override
                public void onFail(String reason) {}

                @Override
                public void onSuccess(UserInfo info) {
                    // The fetched info's star and ultimate are overwritten with the message's
                    // values before the gift is shown. The animation may then play, and a failed
                    // fetch is ignored.
                    info.grade_info.star = strangerMessage.getStar();
                    info.grade_info.ultimate = strangerMessage.getUltimate();
                    ChatMessageCache.getInstance().showGiftMsg(chatMsg.getContent(), info);
                    playWorldGiftAnim(chatMsg, jsonObject);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The user's own gift shows only the layer: no JSON parsing and no animation. A failed fetch
     * is ignored.
     */
    void showSelfGiftMsgLayer(final GamePackets.strangerMessage strangerMessage) {
        UserInfoManager.getInstance().fetchUserInfo(strangerMessage.getSender(), new UserInfoListener() {
            @Override
            public void onFail(String reason) {}

            @Override
            public void onSuccess(UserInfo info) {
                info.grade_info.star = strangerMessage.getStar();
                info.grade_info.ultimate = strangerMessage.getUltimate();
                ChatMessageCache.getInstance().showGiftMsg(strangerMessage.getContent(), info);
            }
        });
    }

}
