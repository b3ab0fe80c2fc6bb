/*
 * Gson model of an invitation chat message: the sender's uid, an invitation type carried in
 * wedding_id, and the text content.
 */
package com.talvavia.snake.model.entity.social.chat;

import com.google.gson.annotations.SerializedName;

public class InvitationsMsgInfo {
    /**
     * 发送邀约消息的 uid
     */
    @SerializedName("target_uid")
    public String target_uid;

    /**
     * 邀约类型
     */
    @SerializedName("wedding_id")
    public int wedding_id;

    /**
     * 邀约消息内容
     */
    @SerializedName("content")
    public String content;
}
