/*
 * Resolves a send-red-packet response for its pid: if a valid callback exists, code 200 yields a
 * RedPacketMsgInfo and any other code a TCPError.
 */
package com.talvavia.snake.online.net.tcp.process;

import com.talvavia.snake.model.entity.social.chat.RedPacketMsgInfo;
import com.talvavia.snake.online.net.tcp.api.TCPError;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;

public class RedPackProcessor extends ProcessorBase {

    public static void sendRedPacket(GamePackets.rs_sendRedPacket sendRedPacket) {
        int pid = sendRedPacket.getPid();
        if (!existValidCallback(pid)) {
            return;
        }
        if (sendRedPacket.getCode() == 200) {
            RedPacketMsgInfo redPacketMsgInfo = new RedPacketMsgInfo();
            // Only the packet id and outdate_time are copied from the response.
            redPacketMsgInfo.red_packet_id = sendRedPacket.getRedPacketId();
            redPacketMsgInfo.outdate_time = sendRedPacket.getOutdateTime();
            onSuccess(pid, redPacketMsgInfo);
        } else {
            onFail(pid, new TCPError(sendRedPacket.getCode(), sendRedPacket.getDesc()));
        }
    }

}
