package com.talvavia.snake.model.chat.cache;

import com.talvavia.snake.lib.db.model.ChatMsg;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * In-memory chat of the current match team (chat type 3), with a mid-to-position index; both are
 * wiped whenever the team id changes.
 */
public class TeamChatCache {
    private ArrayList<ChatMsg> msgs = new ArrayList<>();
    private HashMap<String, Integer> indexByMid = new HashMap<>(8);
    private int chatId;

    public static TeamChatCache getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A new team starts an empty chat; the same id keeps the messages.
     */
    public void setChatId(int chatId) {
        if (this.chatId != chatId) {
            this.chatId = chatId;
            this.msgs.clear();
            this.indexByMid.clear();
        }
    }

    public ArrayList<ChatMsg> getMsgs() {
        return msgs;
    }

    /**
     * Duplicate mids are skipped.
     */
    public void addMsg(ChatMsg msg) {
        if (msg != null && !indexByMid.containsKey(msg.getMid())) {
            msgs.add(msg);
            indexByMid.put(msg.getMid(), msgs.size() - 1);
        }
    }

    /**
     * Takes the message at position out; the messages after it move up one place in the index.
     */
    public ChatMsg removeMsg(int position) {
        ChatMsg msg = msgs.remove(position);
        indexByMid.remove(msg.getMid());
        for (int i = position; i < msgs.size(); i++) {
            indexByMid.put(msgs.get(i).getMid(), i);
        }
        return msg;
    }

    public void updateStatus(String mid, int status) {
        ChatMsg msg = findMsg(mid);
        if (msg != null) {
            msg.setStatus(status);
        }
    }

    public void updateContent(String mid, String content) {
        ChatMsg msg = findMsg(mid);
        if (msg != null) {
            msg.setContent(content);
        }
    }

    private ChatMsg findMsg(String mid) {
        Integer index = indexByMid.get(mid);
        if (index != null && index < msgs.size()) {
            return msgs.get(index);
        }
        return null;
    }

    private static class InstanceHolder {
        private static final TeamChatCache instance = new TeamChatCache();
    }
}
