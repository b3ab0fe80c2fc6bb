/*
 * Models one marriage-related message read by Gson, with title, content, message id, both parties
 * as Person objects, and ring and wedding ids. The type field selects one of nine kinds: plain
 * text, proposal, acceptance or refusal of a proposal, invitation card, agreed or forced divorce,
 * and acceptance or refusal of a divorce.
 */
package com.talvavia.snake.model.entity.social.marry;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.baseEntity.Person;

public class MarryMessageInfo {
    /**
     * Values for type, numbered 1 to 9 in the same order as the key note below.
     */
    public static final int TYPE_NORMAL_TEXT      = 1;
    public static final int TYPE_MARRY_ME         = 2;
    public static final int TYPE_AGREE_MARRY      = 3;
    public static final int TYPE_REFUSE_MARRY     = 4;
    public static final int TYPE_INVITE_CARD      = 5;
    public static final int TYPE_MARRY_DIVORCE    = 6;
    public static final int TYPE_FORCE_DIVORCE    = 7;
    public static final int TYPE_AGREE_DIVORCE    = 8;
    public static final int TYPE_REFUSE_DIVORCE   = 9;


//    "type": "int",					//1.普通文字消息  2.求婚 3.同意求婚 4.拒绝求婚 5.邀请函 6.协议离婚 7.强制离婚 8.同意离婚 9.拒绝离婚

    @SerializedName("type")
    public int type;

    @SerializedName("title")
    public String title;    // 标题

    @SerializedName("content")
    public String content;    // 内容

    @SerializedName("msg_id")
    public long msgId;

    @SerializedName("user_info")
    public Person user;

    @SerializedName("cp_user_info")
    public Person cpUser;

    @SerializedName("ring_id")
    public int ringId;

    @SerializedName("wedding_id")
    public int weddingId;

}
