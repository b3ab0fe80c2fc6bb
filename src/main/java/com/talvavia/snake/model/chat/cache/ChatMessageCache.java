/*
 * Holds the world channel's chat messages in memory, in arrival order, with a map from mid to list
 * position so that status and content can be changed in place. sendMessage and sendClanCreatedMsg
 * add a message locally, record it as the last sent mid, start a 12-second failure timeout and
 * pass it to ChatMsgSender. sendGiftToChannel only adds its message locally. showGiftMsg prepares
 * gift animations and queues them on GiftMsgLayerQueue once their duration is known. reset drops
 * the singleton, so the next getInstance builds an empty cache.
 */
package com.talvavia.snake.model.chat.cache;

import android.os.Handler;
import android.os.Looper;

import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.model.entity.social.chat.GiftMsgLayerInfo;
import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.event.StatusTimeoutEvent;
import com.talvavia.snake.model.gift.GiftManager;
import com.talvavia.snake.module.chat.send.ChatMsgSender;
import com.talvavia.snake.module.gift.sendGift.SendGiftState;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.qualifying.QualifyingLevelManager;
import com.talvavia.snake.online.main.render.GameConnect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageCache {
    private static volatile ChatMessageCache instance;

    /**
     * Gates sendGiftToChannel and the send path of sendClanCreatedMsg.
     */
    private boolean inChannel;

    private boolean ready;
    private long channelTimestamp;
    /**
     * One message waiting for the channel join; a newer one replaces it.
     */
    private ChatMsg pendingMsg;

    private String lastSentMid;
    /**
     * Nothing here reorders or removes entries, so positions stored in msgIndexByMid stay valid.
     */
    private List<ChatMsg> messages;
    private Handler handler;

    /**
     * Also the duplicate check in addMessage.
     */
    private HashMap<String, Integer> msgIndexByMid; // mid -> position in messages
    private boolean channelActive;
    /**
     * Runs the status timeouts on the main thread.
     */
    private Handler mainHandler;

    /**
     * The handler is bound to the looper of the thread that constructs the cache.
     */
    public ChatMessageCache() {
        channelTimestamp = 0;
        messages = new ArrayList<>();
        handler = new Handler(Looper.myLooper());

        channelActive = true;
        msgIndexByMid = new HashMap<>();

        ready = false;

        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static ChatMessageCache getInstance() {
        if (instance == null) {
            synchronized (ChatMessageCache.class) {
                if (instance == null) {
                    instance = new ChatMessageCache();
                }
            }
        }

        return instance;
    }

    /**
     * A new channel timestamp also marks the channel active.
     */
    public void setChannelTimestamp(long channelTimestamp) {
        channelActive = true;
        this.channelTimestamp = channelTimestamp;
    }

    public void setPendingMsg(ChatMsg pendingMsg) {
        this.pendingMsg = pendingMsg;
    }

    /**
     * Outside the channel it shows a toast and adds nothing. Otherwise it builds a gift message
     * with the room id, gift id, count and index in its JSON content and adds it to the local list
     * without sending it.
     */
    public void sendGiftToChannel(SendGiftState giftState, int giftId, int count, int index) {
        if (! getInstance().isInChannel()) {
            ToastUtil.show("您已退出世界频道，请重新进入");
            return;
        }

        long timeStamp = System.currentTimeMillis();
        // The mid comes from the millisecond time; two calls in the same millisecond give the same
        // mid, and addMessage keeps only the first.
        String mid = "channel_" + timeStamp;

        ChatMsg msg = new ChatMsg();
        msg.setStatus(ChatMsg.STATUS_ANIM_VIEWED);
        msg.setMediaType(ChatMsg.MEDIA_TYPE_GIFT);
        msg.setMid(mid);
        msg.setTime(timeStamp);
        msg.setSend_uid(LoginUserStore.getUid());
        msg.setChatType(2);
        msg.setRecv_uid("");
        JSONObject content = new JSONObject();
        try {
            content.put("receiver", giftState.roomId);
            content.put("gift_id",giftId);
            content.put("count",count);
            content.put("index",index);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        msg.setContent(content.toString());
        getInstance().addMessage(msg);
    }

    /**
     * A world channel mid, made the way ChatMsgSender makes them: "channel_" and the time.
     */
    public String createMid() {
        return "channel_" + System.currentTimeMillis();
    }

    public void setLastSentMid(String lastSentMid) {
        this.lastSentMid = lastSentMid;
    }

    /**
     * Unknown mids are ignored, and the size check skips a stored index past the end of the list.
     */
    public void updateMsgStatus(String mid, int status) {
        if (! msgIndexByMid.containsKey(mid)) return;

        int index = msgIndexByMid.get(mid);
        if (messages.size() >= index + 1) {
            ChatMsg originMsg = messages.get(index);
            originMsg.setStatus(status);
            messages.set(index, originMsg);
        }
    }

    /**
     * Fills the layer info from the sender's profile and highest rank, reads gift_id and count
     * from the JSON content, and stops without output if the gift is unknown. The layer is queued
     * only after the animation duration arrives; on error nothing is queued, and content that is
     * not valid JSON is printed and dropped.
     */
    public void showGiftMsg(String giftMsgContent,UserInfo userInfo) {
        final GiftMsgLayerInfo info = new GiftMsgLayerInfo();
        info.gender =  userInfo.gender;
        info.uid =  userInfo.uid;
        info.nickName =  userInfo.nickname;
        info.avatar =  userInfo.avatar;
        info.boxId =  userInfo.headFrameId;
        RankConfig.LevelInfo maxLevelInfo = QualifyingLevelManager.getInstance().getMaxChallengerLevel(userInfo.uid,userInfo.grade_info.star,userInfo.grade_info.isChallenger());
        info.rankName =  maxLevelInfo.name;
        info.rankUrl =  maxLevelInfo.url;
        info.giftMsgContent =  giftMsgContent;
        JSONObject content;
        try {
            content = new JSONObject(info.giftMsgContent);
            final int giftId = content.getInt("gift_id");
            final int count = content.getInt("count");
            GiftModel giftModel = GiftManager.getInstance().getGiftModel(giftId);
            if (giftModel == null) return;
            final int charm = giftModel.getCharmValue(count);

            GiftManager.getInstance().getGiftAnimDuration(SkApplication.getInstance(), giftId, count, new BaseHandler.ResultCallback<Long>() {
                @Override
                public void onSuccess(Long aLong, String msg) {
                    long temp = aLong;
                    info.charm = charm;
                    info.showTime = temp;
                    // The end time is the duration added to the current millisecond time, e.g.
                    // 3000 gives now + 3000.
                    info.schduleShowTimeEnd = temp + System.currentTimeMillis();

                    GiftMsgLayerQueue.getInstance().push(info);
                }

                @Override
                public void onError(String msg) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup and bounds rules as updateMsgStatus.
     */
    public void updateMsgContent(String mid, String content) {
        if (! msgIndexByMid.containsKey(mid)) return;

        int index = msgIndexByMid.get(mid);
        if (messages.size() >= index + 1) {
            ChatMsg originMsg = messages.get(index);
            originMsg.setContent(content);
            messages.set(index, originMsg);
        }
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * A mid already present is ignored even for a new message object, so the first copy keeps its
     * position.
     */
    public void addMessage(ChatMsg chatMsg) {
        if (! msgIndexByMid.containsKey(chatMsg.getMid())) {
            messages.add(chatMsg);

            // The new message is last, so its index is size - 1.
            msgIndexByMid.put(chatMsg.getMid(), messages.size() - 1);
        }
    }

    /**
     * 增加战队成立消息
     */
    public void sendClanCreatedMsg(String teamName,String teamId) {
        ChatMsgSender sender = new ChatMsgSender(2);
        ChatMsg chatMsg = sender.createMsg("我创建了战队\"" + teamName + "\"，快加入我们吧！", 1);

        chatMsg.setSubType(1);

        JSONObject content = new JSONObject();
        try {
            content.put("type", 1);
            content.put("clanId", teamId);
            content.put("desc", "点击查看");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        chatMsg.setExt(content.toString());

        // Outside the channel, the message is parked as pendingMsg, replacing any earlier one, and
        // a join request is sent; it is not added or sent here.
        if (inChannel) {
            addMessage(chatMsg);

            lastSentMid = chatMsg.getMid();

            getInstance().scheduleStatusTimeout(chatMsg);

            sender.send(chatMsg);
        } else {
            pendingMsg = chatMsg;

            GameConnect.getInstance().sendJoinChannel(LoginUserStore.getKeyStar());
        }
    }

    private boolean notifyOnSend;

    public void setNotifyOnSend(boolean notify) {
        this.notifyOnSend = notify;
    }

    public boolean isNotifyOnSend() {
        return notifyOnSend;
    }

    /**
     * Sends whether or not the cache is in the channel. The message is added before the timeout
     * starts, so a later status update finds its index.
     */
    public void sendMessage(ChatMsg msg) {
        ChatMsgSender sender = new ChatMsgSender(2);
        getInstance().addMessage(msg);

        lastSentMid = msg.getMid();

        getInstance().scheduleStatusTimeout(msg);

        sender.send(msg);
    }

    public void setInChannel(boolean inChannel) {
        this.inChannel = inChannel;
    }

    public List<ChatMsg> getMessages() {
        return messages;
    }

    /**
     * The runnable checks the message object itself, so any status change before the 12 seconds
     * pass prevents the failure mark. It updates through getInstance(), so after reset it reaches
     * the new cache, where an unknown mid changes nothing in the list.
     */
    public void scheduleStatusTimeout(final ChatMsg chatMsg) {
        // a message still in status 1 after 12 seconds is marked with status 2
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (chatMsg.getStatus() == ChatMsg.STATUS_SENDING) {
                    chatMsg.setStatus(ChatMsg.STATUS_FAIL);

                    getInstance().updateMsgStatus(chatMsg.getMid(), ChatMsg.STATUS_FAIL);

                    // The event carries no data; subscribers must read the list again.
                    EventBus.getDefault().post(new StatusTimeoutEvent());
                }
            }
        };

        mainHandler.postDelayed(runnable, 12 * 1000);
    }

    public void setChannelActive(boolean channelReady) {
        this.channelActive = channelReady;
    }

    public String getLastSentMid() {
        return lastSentMid;
    }

    public boolean isInChannel() {
        return inChannel;
    }

    public ChatMsg getPendingMsg() {
        return pendingMsg;
    }

    public long getChannelTimestamp() {
        return channelTimestamp;
    }

    public boolean isChannelActive() {
        return channelActive;
    }

    /**
     * Returns the same live list as getMessages.
     */
    public List<ChatMsg> getAllMessages() {
        return messages;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Clears only the static reference; holders of the old instance keep its state, and its
     * scheduled timeouts still run.
     */
    public void reset() {
        this.instance = null;
    }
}
