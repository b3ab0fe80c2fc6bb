/*
 * Adapts a ChatSendView.MessageSender to SendRedPacketDialog's SendResultCallback. When the dialog
 * reports a sent red packet, onSent hands the sender and the RedPacketMsgInfo to
 * ChatSendView.MessageSender.access$3400. The sender is fixed at creation and is never replaced.
 */
package com.talvavia.snake.module.chat.ui.widget;

import com.talvavia.snake.model.entity.social.chat.RedPacketMsgInfo;
import com.talvavia.snake.module.redpacket.SendRedPacketDialog;

final class RedPacketSendForwarder implements SendRedPacketDialog.SendResultCallback {
    private final ChatSendView.MessageSender listener;

    private RedPacketSendForwarder(ChatSendView.MessageSender messageSender) {
        this.listener = messageSender;
    }

    public static SendRedPacketDialog.SendResultCallback create(ChatSendView.MessageSender messageSender) {
        return new RedPacketSendForwarder(messageSender);
    }

    @Override
    public void onSent(RedPacketMsgInfo redPacketMsgInfo) {
        ChatSendView.MessageSender.access$3400(this.listener, redPacketMsgInfo);
    }
}
