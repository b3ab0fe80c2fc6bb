/*
 * Delivers the list of loaded clan messages to the caller in one call.
 */
package com.talvavia.snake.module.chat.callback;

import com.talvavia.snake.lib.db.model.ClanMsg;

import java.util.List;

public interface ClanMsgListener {
    void onMessagesLoaded(List<ClanMsg> msgs);
}
