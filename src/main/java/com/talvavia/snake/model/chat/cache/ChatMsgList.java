/*
 * Holds a single in-memory list of chat messages with a map from each mid to its list position, so
 * later calls can change status or content in place by mid. Each public read or write first runs
 * checkUserChanged, which empties both list and map whenever WeddingRoomManager reports a wedding
 * id different from the cached one. createWeddingMsg and addLocalMsg build a message and store it
 * through addMsg. createWeddingMsg returns the mid for later updateStatus or updateContent calls.
 */
package com.talvavia.snake.model.chat.cache;

import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.model.wedding.event.WeddingRoomManager;
import com.talvavia.snake.module.chat.send.ChatMsgSender;
import com.talvavia.snake.module.gift.sendGift.SendGiftState;
import com.talvavia.snake.module.login.LoginUserStore;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMsgList {
    /**
     * Only appended to, apart from the full clear, so positions stored in indexByMid stay valid.
     */
    private ArrayList<ChatMsg> msgs = new ArrayList();
    private HashMap<String, Integer> indexByMid = new HashMap(8);
    /**
     * Wedding id seen at the last check; it starts at 0, so a first id of 0 clears nothing.
     */
    private int cachedUserId;
    private long lastWeddingMidTime;

    public static ChatMsgList getInstance() {
        return InstanceHolder.instance;
    }

    private void checkUserChanged() {
        int newUid = WeddingRoomManager.getInstance().getWeddingId();
        if(this.cachedUserId != newUid) {
            this.cachedUserId = newUid;
            this.msgs.clear();
            this.indexByMid.clear();
        }

    }

    public String createWeddingMsg(SendGiftState state, int giftId, int numbers, int frequency) {
        long tm = System.currentTimeMillis();
        // The mid derives from the millisecond clock, bumped past the last one used so that
        // calls in the same millisecond still get distinct mids.
        long midTm = Math.max(tm, this.lastWeddingMidTime + 1);
        // Example: two calls at clock 1000 yield wedding_1000 and wedding_1001, while both
        // messages keep time 1000.
        this.lastWeddingMidTime = midTm;
        String mid = "wedding_" + midTm;
        ChatMsg msg = new ChatMsg();
        msg.setStatus(ChatMsg.STATUS_ANIM_VIEWED);

        msg.setMediaType(ChatMsg.MEDIA_TYPE_GIFT);
        msg.setMid(mid);
        msg.setTime(tm);
        msg.setSend_uid(LoginUserStore.getUid());
        msg.setChatType(6);
        msg.setRecv_uid(state.userId);
        JSONObject json = new JSONObject();

        try {
            json.put("receiver", state.roomId);
            json.put("gift_id", giftId);
            json.put("count", numbers);
            json.put("index", frequency);
        } catch (JSONException e) {
            // A failed put only prints the trace; the keys put before it are still saved as the
            // content.
            e.printStackTrace();
        }

        msg.setContent(json.toString());
        this.addMsg(msg);
        return mid;
    }

    /**
     * Returns the live list, not a copy, so callers that reorder or remove entries break the
     * positions kept in indexByMid.
     */
    public ArrayList<ChatMsg> getMsgs() {
        this.checkUserChanged();
        return this.msgs;
    }

    public void addMsg(ChatMsg msg) {
        if(msg != null) {
            this.checkUserChanged();
            // A repeated mid is ignored, so the first message stored under it wins.
            if(!this.indexByMid.containsKey(msg.getMid())) {
                this.msgs.add(msg);
                this.indexByMid.put(msg.getMid(), Integer.valueOf(this.msgs.size() - 1));
            }
        }
    }

    public void addLocalMsg(String content) {
        ChatMsg localMsg = (new ChatMsgSender(6)).createMsg(content, 13);
        localMsg.setStatus(0);
        this.addMsg(localMsg);
    }

    public void updateStatus(String mid, int status) {
        this.checkUserChanged();
        Integer index = this.indexByMid.get(mid);
        // Unknown mids and positions past the end are ignored without any error.
        if(index != null && this.msgs.size() >= index.intValue() + 1) {
            ChatMsg msg = this.msgs.get(index.intValue());
            msg.setStatus(status);
            this.msgs.set(index.intValue(), msg);
        }

    }

    public void updateContent(String mid, String content) {
        this.checkUserChanged();
        Integer index = this.indexByMid.get(mid);
        if(index != null && this.msgs.size() >= index.intValue() + 1) {
            ChatMsg msg = this.msgs.get(index.intValue());
            msg.setContent(content);
            this.msgs.set(index.intValue(), msg);
        }

    }

    private static class InstanceHolder {
        private static final ChatMsgList instance = new ChatMsgList();

        private InstanceHolder() {
        }
    }
}
