/*
 * Clan channel message model that reuses ChatMsg but declares its own private copies of the stored
 * fields and overrides their accessors. Getters and setters called on a ClanMsg therefore read and
 * write these copies, not the parent's. Fields it does not redeclare, such as recv_uid,
 * friend_status, nickname and avatar, still live in ChatMsg and are reached through the inherited
 * accessors. It adds a stored invite count.
 */
package com.talvavia.snake.lib.db.model;

import com.google.gson.annotations.Expose;

/**
 * 聊天数据类，db和http都用到了。
 */
public class ClanMsg extends ChatMsg {

    /**
     * 以下为公会频道独有类型
     */
    public static final int MEDIA_TYPE_CLAN_INVITE_CLAN = 6;//公会邀请
    /**
     * These constants hide ChatMsg's constants of the same names and values, so either class gives
     * the same number.
     */
    public static final int MEDIA_TYPE_CLAN_INVITE_RANK = 7;//公会阶位邀请
    public static final int MEDIA_TYPE_SYSTEM = 8;
    public static final int MEDIA_TYPE_TEAM_SCORE_SHARE = 9;

    public static final int MEDIA_TYPE_CLAN_SCORE_SHARE = 10;
    public static final int MEDIA_TYPE_INVITE_COUNT_UPDATE = 11;
    public static final int MEDIA_TYPE_SYSTEM_EVENT = 13;

    /**
     * A separate field from ChatMsg's mid; getMid on a ClanMsg returns this one.
     */
    @DBPrimaryKey
    @DBField
    @Expose(serialize = true, deserialize = true)
    private String mid;   // 消息id

    /**
     * getUid in ChatMsg reaches this field through the overridden getSend_uid.
     */
    @DBField
    @Expose(serialize = true, deserialize = true)
    private String send_uid;

    /**对应 ChatType **/
    @DBField
    @Expose(serialize = true, deserialize = true)
    private int chatType; //  消息类型 用来区分公会聊天信息  为1 的是其他私聊，  为5公会私聊

    @DBField
    @Expose(serialize = true, deserialize = true)
    private String content;
    @DBField
    @Expose(serialize = true, deserialize = true)
    private int mediaType;
    @DBField
    @Expose(serialize = true, deserialize = true)
    private long time;
    @DBField
    @Expose(serialize = true, deserialize = true)
    /**消息状态*/
    private int status;

    /**
     * 邀请游戏次数
     */
    @DBField
    @Expose(serialize = true, deserialize = true)
    private int inviteGameCount;

    @Override
    public String getMid() {
        return mid;
    }

    @Override
    public String getSend_uid() {
        return send_uid;
    }

    @Override
    public int getChatType() { return chatType; }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public int getMediaType() {
        return mediaType;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setMid(String mid) {
        this.mid = mid;
    }

    @Override
    public void setSend_uid(String send_uid) {
        this.send_uid = send_uid;
    }

    @Override
    public void setChatType(int chatType) { this.chatType = chatType; }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Shadows the parent's msgSendStatus; the overridden accessors below use this copy.
     */
    private String msgSendStatus;

    @Override
    public void setMsgSendStatus(String msgSendStatus) {
        this.msgSendStatus = msgSendStatus;
    }

    @Override
    public String getMsgSendStatus() {
        return msgSendStatus;
    }

    public int getInviteGameCount() {
        // 0, the unset default, reads as 1 and is written back, so the count is at least one.
        // Negative values pass through unchanged.
        if (inviteGameCount == 0) {
            inviteGameCount = 1;
        }
        return inviteGameCount;
    }

    public void setInviteGameCount(int inviteGameCount) {
        this.inviteGameCount = inviteGameCount;
    }

}
