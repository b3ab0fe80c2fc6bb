/*
 * Tracks outgoing chat messages that are still pending, keyed by mid, alongside a separate
 * position-indexed store of messages. checkLeaveAndRun asks hasPendingMsgs, which first prunes the
 * map through removeInvalidMsgs, and shows LeaveChatDialog when anything is left, running the
 * action only from the dialog's onLeave. The three cancel methods share markPendingCancelled,
 * which sends one world-chat message per pending entry through GameConnect, sets each entry to
 * status 3 in ChatMsgCache and then empties the map. The single instance is built lazily under
 * double-checked locking.
 */
package com.talvavia.snake.model.chat.cache;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.lib.util.crypto.DateUtil;
import com.talvavia.snake.lib.util.crypto.TextUtil;
import com.talvavia.snake.module.chat.ui.dialog.LeaveChatDialog;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.model.FlagBox;
import com.talvavia.snake.online.net.tcp.base.WriteCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatMsgManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ChatMsgManager instance;
    private Map<String, ChatMsg> pendingMsgs = new HashMap(8);
    private SparseArray<ChatMsg> msgsByIndex = new SparseArray<>();

    public static ChatMsgManager getInstance() {
        if(instance == null) {
            synchronized(ChatMsgManager.class) {
                if (instance == null) {
                    instance = new ChatMsgManager();
                }
            }
        }

        return instance;
    }

    public ChatMsg getMsg(int pos) {
        return this.msgsByIndex.get(pos);
    }

    public void putMsg(int pos, ChatMsg  msg){
        // SparseArray.append is cheapest when pos exceeds every stored key and otherwise behaves
        // like put.
        this.msgsByIndex.append(pos, msg);
    }

    public void checkLeaveAndRun(Context context, final Runnable action) {
        if (getInstance().hasPendingMsgs()) {
            LeaveChatDialog.display(context, new LeaveChatDialog.OnLeaveListener() {
                @Override
                public void onLeave() {
                    action.run();
                }
            });
        } else {
            action.run();
        }

    }

    /**
     * A second message with the same mid replaces the first.
     */
    public void addPending(ChatMsg msg) {
        pendingMsgs.put(msg.getMid(), msg);
    }

    public void removePending(String mid){
        this.pendingMsgs.remove(mid);
    }


    public static void removeInvalidMsgs(Map<String, ChatMsg> pendingMsgs) {
        if(pendingMsgs != null && pendingMsgs.values() != null) {
            // Iterates a copy of the values, so removing from the map inside the loop is allowed.
            List msgs = new ArrayList(pendingMsgs.values());

            for(int i = 0; i < msgs.size(); ++i) {
                ChatMsg msg = (ChatMsg)msgs.get(i);
                // Drops status 2, and drops anything failing isPendingValid unless its status is
                // 1; for example, a status 0 message that the time check rejects goes, while a
                // status 1 message stays whatever its age.
                if(msg.getStatus() == 2 || !isPendingValid(msg) && msg.getStatus() != 1) {
                    pendingMsgs.remove(msg.getMid());
                }
            }
        }

    }


    public static boolean isPendingValid(ChatMsg msg) {
        // Null, or any status other than 0, is never valid; otherwise DateUtil.isWithinTolerance
        // decides, using the send time plus 30000 ms and now.
        return msg != null && msg.getStatus() == 0 && DateUtil.isWithinTolerance(msg.getTime() + 30000L, System.currentTimeMillis());
    }


    public void onMsgSent(String mid, ChatMsg msg) {
        this.clearChatRecord(msg.getSend_uid());
    }

    public boolean hasPendingMsgs() {
        // Pruning changes the map, so this check also removes stale entries as a side effect.
        removeInvalidMsgs(pendingMsgs);
        int size = 0;

        for(ChatMsg msg:pendingMsgs.values()) {
            if(msg.getStatus() != 1 && msg.getStatus() != 2)
                ++size;
        }
        return size > 0;
    }

    /**
     * Unlike hasPendingMsgs, this does not prune first, and it returns false when any entry for
     * uid has status 0 or 1.
     */
    public boolean noPendingTo(String uid) {
        if(pendingMsgs.size() > 0) {
            for (String mId: pendingMsgs.keySet()) {
                ChatMsg msg = pendingMsgs.get(mId);
                boolean isUnSent = msg.getStatus() == 0 || msg.getStatus() == 1;
                if (TextUtil.equalsOrBothEmpty(msg.getRecv_uid(), uid) && isUnSent) {
                    return false;
                }
            }
        }
        return true;
    }

    public void clearChatRecord(String uid) {
        ChatMsgCache.getInstance().markVoiceRead(uid);
        ChatMsgCache.getInstance().markReadFrom(uid);
    }


    private void sendCancelMsgs() {
        Iterator iterator = pendingMsgs.values().iterator();
        ChatMsg msg = null;
        String uid = null;
        String messId = null;
        while(iterator.hasNext()) {
            msg = (ChatMsg) iterator.next();
            uid = msg.getRecv_uid();
            messId = ChatMsgCache.getInstance().buildMid(LoginUserStore.getUid(), uid, System.currentTimeMillis());
            // Each cancel gets a fresh mid from ChatMsgCache.buildMid; the write result is not
            // awaited and failures are ignored.
            GameConnect.getInstance().sendWorldChat(true, uid, "", messId, 5, new WriteCallback() {
                @Override
                public void onWriteFailed() {
                }

                @Override
                public void onWriteSuccess() {
                    Log.v("tanchishe", "sendCancelMsg success");
                }
            });
        }
    }

    private void markPendingCancelled(){
        if (pendingMsgs.size() > 0) {
            // Must run before the clear, since sendCancelMsgs reads the recipients from the map.
            sendCancelMsgs();
            Iterator iterator = pendingMsgs.keySet().iterator();
            while (iterator.hasNext()) {
                String mid = (String) iterator.next();
                ChatMsg msg = pendingMsgs.get(mid);
                msg.setStatus(3);
                ChatMsgCache.getInstance().updateStatusAndTime(msg.getMid(), 3, msg.getTime());
            }
            this.pendingMsgs.clear();
        }
    }

    public boolean cancelPendingAndNotify() {
        markPendingCancelled();
        EventBus.getDefault().post(new FlagBox(true));
        return true;
    }

    public boolean cancelPending() {
        markPendingCancelled();
        return true;
    }

    public boolean cancelPendingFor(String uid) {
        clearChatRecord(uid);
        // Cancels every pending message, whatever its recipient, after clearing uid's records.
        markPendingCancelled();
        return true;
    }

    public void removeMsg(int index) {
        msgsByIndex.remove(index);
    }

    public void clearPending() {
        // Drops entries without sending cancels or updating their stored status.
        pendingMsgs.clear();

    }
}
