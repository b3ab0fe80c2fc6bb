/*
 * Sends chat-related requests over the game TCP connection: fetching and confirming a captcha for
 * the logged-in uid, pulling system messages and sending a red packet. Each method draws a pid
 * from GameConnect and, where a reply is expected, registers the caller's callback under that pid
 * in PidCallbackManager before sending the packet with the same pid. Only the red-packet send adds
 * its own timeout.
 */
package com.talvavia.snake.online.net.tcp.api;

import com.talvavia.snake.helper.prefs.SocialPrefs;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.lib.util.screen.AppInfo;
import com.talvavia.snake.model.entity.social.chat.RedPacketMsgInfo;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.main.render.GameConnect;
import com.talvavia.snake.online.net.tcp.PidCallbackManager;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;

public class ChatApi {
    public static void confirmVerifyCode(String chatCode, final PidCallbackManager.Callback<Boolean> callback) {
        final int pid = GameConnect.getInstance().nextCallbackId();
        PidCallbackManager.getInstance().addCallback(pid, callback);

        GamePackets.rq_confirmCaptcha packet = GamePackets.rq_confirmCaptcha.newBuilder()
                .setPid(pid)
                .setUid(LoginUserStore.getUid())
                .setCaptchaStr(chatCode)
                .build();
        GameConnect.getInstance().sendPacket(packet, pid);
    }

    /**
     * No callback is registered for this request. It starts from the id stored under
     * "system_chat_id" in SocialPrefs, or 0 when none is stored.
     */
    public static void getSystemMsg() {
        final int pid = GameConnect.getInstance().nextCallbackId();
        long id = SocialPrefs.getInstance().getLong("system_chat_id", 0);
        GamePackets.rq_getSystemMessage packet = GamePackets.rq_getSystemMessage.newBuilder().setId(id)
                .setPid(pid)
                .build();
        GameConnect.getInstance().sendPacket(packet, pid);
    }

    public static void getVerifyCode(final PidCallbackManager.Callback<String> callback) {
        final int pid = GameConnect.getInstance().nextCallbackId();
        PidCallbackManager.getInstance().addCallback(pid, callback);

        GamePackets.rq_getCaptcha packet = GamePackets.rq_getCaptcha.newBuilder()
                .setPid(pid)
                .setUid(LoginUserStore.getUid())
                .build();
        GameConnect.getInstance().sendPacket(packet, pid);
    }

    /**
     * The callback is raw-typed, so its reply type is not checked at compile time.
     */
    public static void sendRedPacket(RedPacketMsgInfo.RPTcpSendStruct data, PidCallbackManager.Callback _callback) {
        final int pid = GameConnect.getInstance().nextCallbackId();
        PidCallbackManager.getInstance().addCallback(pid, _callback);

        GamePackets.rq_sendRedPacket pkt = GamePackets.rq_sendRedPacket.newBuilder().setPid(pid)
                .setPropId(data.prop_id)
                .setReceiver(data.receiver_id)
                .setSource(data.source)
                .setType(data.type)
                .setRedPacketNum(data.red_packet_num)
                .setMessage(data.desc)
                .setMarket(AppInfo.getMarket())
                .build();
        GameConnect.getInstance().sendPacket(pkt, pid);

        // Timeout guard: 6000 ms after sending, the pid is looked up again. If PidCallbackManager
        // still returns a callback for it, that callback is failed with TCPError.TCP_OVERDUE.
        MainThreadExecutor.postDelayed(() -> {
            PidCallbackManager.Callback callback = PidCallbackManager.getInstance().getCallback(pid);
            if (callback != null) {
                callback.onFail(new TCPError(TCPError.TCP_OVERDUE, "请求超时"));
            }
        }, 6000);
    }
}
