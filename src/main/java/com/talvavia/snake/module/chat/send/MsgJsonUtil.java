/*
 * Converts chat message payload objects to and from JSON with Gson, using one static helper per
 * payload class and direction. Each call builds its own Gson instance, so the helpers share no
 * state and need no call order. Parsing returns an instance of the requested class filled from
 * matching JSON fields, and serializing writes the object's fields back out.
 */
package com.talvavia.snake.module.chat.send;

import com.google.gson.Gson;
import com.talvavia.snake.model.entity.social.chat.DynamicEmojiInfo;
import com.talvavia.snake.model.entity.social.chat.InvitationsMsgInfo;
import com.talvavia.snake.model.entity.social.chat.QAMsgInfo;
import com.talvavia.snake.model.entity.social.chat.RedPacketMsgInfo;

public class MsgJsonUtil {
    /**
     * Gson returns null for null content and throws JsonSyntaxException on malformed JSON. The
     * same holds for each parse helper below.
     */
    public static DynamicEmojiInfo parseDynamicEmoji(String content) {
        Gson g = new Gson();
        return g.fromJson(content, DynamicEmojiInfo.class);
    }

    public static QAMsgInfo parseQAMsg(String content) {
        Gson g = new Gson();
        return g.fromJson(content, QAMsgInfo.class);
    }

    public static RedPacketMsgInfo parseRedPacket(String content) {
        Gson g = new Gson();
        return g.fromJson(content, RedPacketMsgInfo.class);
    }

    public static InvitationsMsgInfo parseInvitations(String content) {
        Gson g = new Gson();
        return g.fromJson(content, InvitationsMsgInfo.class);
    }

    // 动图转为json
    public static String dynamicEmojiToJson(DynamicEmojiInfo msgInfo) {
        Gson g = new Gson();
        return g.toJson(msgInfo);
    }

    // 问答转为json
    public static String qaMsgToJson(QAMsgInfo msgInfo) {
        Gson g = new Gson();
        return g.toJson(msgInfo);
    }

    // 红包转为json
    public static String redPacketToJson(RedPacketMsgInfo msgInfo) {
        Gson g = new Gson();
        return g.toJson(msgInfo);
    }

}
