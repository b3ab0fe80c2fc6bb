/*
 * Per-conversation row keyed by uid, holding the unread count and order index. The online fields
 * are in-memory only and carry no annotation.
 */
package com.talvavia.snake.lib.db.model;

import com.talvavia.snake.lib.db.baseModel.SmartModel;
import com.talvavia.snake.online.model.OnlineState;

/**
 * 会话信息
 */
public class ConversationInfo extends SmartModel {
    @DBPrimaryKey
    @DBField
    public String uid;
    @DBField
    public int unread_num;


    @DBField
    public int order_index;

    public int online_friend_state = 1;
    public OnlineState onlineState = new OnlineState();
}
