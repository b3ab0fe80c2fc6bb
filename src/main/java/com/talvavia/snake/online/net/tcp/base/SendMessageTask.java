/*
 * Handles a server's result for a sent chat message (rs_chatMessage). It picks the PacketHandler
 * callback from the prefix of the message id. It then reports success or failure to any callback
 * registered for the packet's pid, posting through PacketHandler's handler, and shows the
 * description as a toast on code 500.
 */
package com.talvavia.snake.online.net.tcp.base;

import android.text.TextUtils;

import com.google.protobuf.GeneratedMessage;
import com.talvavia.snake.lib.util.screen.ToastUtil;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.api.TCPError;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;

/**
 * Description: 处理 chatMessage 的 Runnable
 */
class SendMessageTask implements Runnable {

    final PacketHandler packetHandler;
    final GeneratedMessage sentMessage;

    SendMessageTask(PacketHandler packetHandler, GeneratedMessage sentMessage) {
        this.packetHandler = packetHandler;
        this.sentMessage = sentMessage;
    }

    @Override
    public void run() {
        // The cast requires sentMessage to be an rs_chatMessage; otherwise run throws
        // ClassCastException.
        GamePackets.rs_chatMessage m = (GamePackets.rs_chatMessage) this.sentMessage;
        String messageId = m.getMessageId();
        int code = m.getCode();
        String desc = m.getDesc();

        if (messageId.startsWith("channel")) {
            packetHandler.onWorldMsgSend(m, messageId, code, desc);
        } else if (messageId.startsWith("team")) {
            packetHandler.onTeamMsgSend(m, messageId, code);
        } else if (messageId.startsWith("clan")) {
            packetHandler.onClanMsgSend(m, messageId, code);
        } else if (messageId.startsWith("wedding")) {
            packetHandler.onWeddingMsgSend(m, messageId, code);
        } else {
            // Any id without one of the four earlier prefixes is treated as a friend message, and
            // this branch also receives the description.
            packetHandler.onFriendMsgSend(m, messageId, code, desc);
        }

        // 查询是否有该 pid 的回调，有回调就回调一下
        int pid = m.getPid();
        PidCallbackManager.Callback callback = PidCallbackManager.getInstance().getCallback(pid);
        if (callback != null) {
            // Only code 200 counts as success; any other code reaches onFail with the code and
            // description wrapped in a TCPError.
            if (m.getCode() == 200) {
                packetHandler.mHandler.post(() -> callback.onSuccess(""));
            } else {
                TCPError e = new TCPError(m.getCode(), m.getDesc());
                packetHandler.mHandler.post(() -> callback.onFail(e));
            }
        }

        // 返回500且有描述时提示描述
        if (m.getCode() == 500 && !TextUtils.isEmpty(m.getDesc())) {
            ToastUtil.show(m.getDesc());
        }
    }
}
