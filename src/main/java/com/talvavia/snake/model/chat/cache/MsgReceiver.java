/*
 * Callback that hands a batch of received chat messages to an implementer.
 */
package com.talvavia.snake.model.chat.cache;

import com.talvavia.snake.lib.db.model.ChatMsg;

import java.util.List;

public interface MsgReceiver {
    public void onMessagesReceived(List<ChatMsg> messages);
}
