/*
 * Handles the system-message response; any code other than 200 is ignored. The handler walks the
 * message list, keeps the highest chatId seen and stores it in SocialPrefs under "system_chat_id".
 * Messages of chatType 1 become ChatMsg entries that update conversation order, the message cache
 * and a per-sender unread tally. When at least one was converted, the tallies are added to
 * ConversationManager and a ChatPage and a SystemMsgReceivedEvent are posted in that order.
 */
package com.talvavia.snake.online.net.tcp.process;

import com.talvavia.snake.helper.prefs.SocialPrefs;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.model.chat.cache.ChatMsgCache;
import com.talvavia.snake.model.chat.cache.ConversationManager;
import com.talvavia.snake.model.event.ChatPage;
import com.talvavia.snake.model.event.SystemMsgReceivedEvent;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChatProcessor extends ProcessorBase {

    public ChatProcessor() {
    }



    /**
     * Builds a ChatMsg addressed to the logged-in user and adds it both to the cache and to
     * tempMsgList, and bumps the sender's count in unreadMap; both collections are mutated in
     * place.
     */
    private static void handleSingleChatMsgReceive(List<ChatMsg> tempMsgList, HashMap<String, Integer> unreadMap, GamePackets.chatMessage tempMsg) {
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setSend_uid(tempMsg.getSender());
        chatMsg.setMid(ChatMsgCache.getInstance().buildMid(tempMsg.getSender(), LoginUserStore.getUid(), tempMsg.getTimestamp()));
        chatMsg.setRecv_uid(LoginUserStore.getUid());
        chatMsg.setContent(tempMsg.getContent());
        chatMsg.setTime(tempMsg.getTimestamp());
        chatMsg.setMediaType(tempMsg.getMessageType());
        chatMsg.setStatus(0);
        chatMsg.setChatType(1);
        chatMsg.setFriendStatus(1);

        String send_uid = chatMsg.getSend_uid();
        // A known sender moves to the top unless that conversation is the current one; an unknown
        // sender gets a new conversation from touchConversation.
        if (ConversationManager.getInstance().containsUid(send_uid)) {// 已建立的会话，若不是当前会话就置顶
            if (!ConversationManager.getInstance().isCurrentUid(send_uid)) { // 改变成为top
                ConversationManager.getInstance().moveToTop(send_uid);
            }
        } else {
            ConversationManager.getInstance().touchConversation(send_uid).online_friend_state = 2;
        }
        // Tallies per sender: three messages from uid A and one from B give {A:3, B:1}.
        if (!unreadMap.containsKey(send_uid)) {
            unreadMap.put(send_uid, 0);
        }
        unreadMap.put(send_uid, unreadMap.get(send_uid) + 1);
        ChatMsgCache.getInstance().addMsg(chatMsg);
        tempMsgList.add(chatMsg);
    }




    public static void rs_getSystemMsg(GamePackets.rs_getSystemMessage sysInfo) {
        if (sysInfo.getCode() == 200) {
            List<GamePackets.chatMessage> tempReplyList = sysInfo.getMessageListList();
            List<ChatMsg> tempMsgList = new ArrayList<>();
            int size = tempReplyList.size();
            // Starts from the stored value (0 if none), so the saved id never decreases: stored 40
            // and a batch of 38, 45, 42 saves 45.
            long chat_id = SocialPrefs.getInstance().getLong("system_chat_id", 0);
            HashMap<String, Integer> unreadMap = new HashMap<>();
            for (int i = 0; i < size; i++) {
                GamePackets.chatMessage tempMsg = tempReplyList.get(i);
                int chatType = tempMsg.getChatType();
                // The maximum covers every message, including those skipped because chatType is
                // not 1.
                if (tempMsg.getChatId() > chat_id) {
                    chat_id = tempMsg.getChatId();
                }
                if (chatType == 1) {
                    handleSingleChatMsgReceive(tempMsgList, unreadMap, tempMsg);
                }
            }
            // Written even when nothing was converted, storing the value unchanged in that case.
            SocialPrefs.getInstance().putLong("system_chat_id", chat_id);

            // unreadMap has entries exactly when tempMsgList does, since both grow together in
            // handleSingleChatMsgReceive.
            if (tempMsgList.size() > 0) {
                Iterator<Map.Entry<String, Integer>> it = unreadMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Integer> entry = it.next();
                    String uid = entry.getKey();
                    int count = entry.getValue();
                    ConversationManager.getInstance().addUnread(uid, count);
                }
                ChatPage page = new ChatPage();
                page.code = sysInfo.getCode();
                page.desc = sysInfo.getDesc();
                page.msgs = tempMsgList;
                EventBus.getDefault().post(page);
            }



            // Same condition as above, so this event follows the ChatPage post.
            if (tempMsgList.size() > 0) {
                EventBus.getDefault().post(new SystemMsgReceivedEvent());
            }
        }
    }


}
