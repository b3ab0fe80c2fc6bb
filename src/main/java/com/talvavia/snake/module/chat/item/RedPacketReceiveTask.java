/*
 * Wraps a call to the owner's refreshAfterOpen with a captured message and red-packet info, so
 * that refresh can run later on whatever queue the Runnable is handed to. All fields are final and
 * set once through create, so each run refreshes exactly the message and info captured at
 * creation.
 */
package com.talvavia.snake.module.chat.item;

import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.model.entity.social.chat.RedPacketMsgInfo;

final class RedPacketReceiveTask implements Runnable {

    private final RedPacketsItem$1 owner;
    private final ChatMsg msg;
    private final RedPacketMsgInfo info;

    public static Runnable create(RedPacketsItem$1 owner, ChatMsg msg, RedPacketMsgInfo info) {
        return new RedPacketReceiveTask(owner, msg, info);
    }

    private RedPacketReceiveTask(RedPacketsItem$1 owner, ChatMsg msg, RedPacketMsgInfo info) {
        this.owner = owner;
        this.msg = msg;
        this.info = info;
    }

    @Override
    public void run() {
        owner.refreshAfterOpen(this.msg, this.info);
    }
}
