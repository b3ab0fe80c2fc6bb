/*
 * Chat message model shared by database storage and JSON. Fields marked @DBField form the stored
 * row, with mid as the key, and @Expose fields are read and written by Gson. The remaining fields
 * are display data set in memory, such as the sender's nickname, avatar, frame and rank. Through
 * IAvatarSource it reports the sender's uid, avatar URL and frame id, and the int constants give
 * the meanings of the values held in mediaType, status, friend_status and subType.
 */
package com.talvavia.snake.lib.db.model;

import com.google.gson.annotations.Expose;
import com.talvavia.snake.lib.db.baseModel.SmartModel;
import com.talvavia.snake.model.entity.article.avatar.IAvatarSource;

/**
 * 聊天数据类，db和http都用到了。
 */
public class ChatMsg extends SmartModel implements IAvatarSource {


    /**
     * 消息类型，字符串，表情，语音
     **/
    public static final int MEDIA_TYPE_TEXT = 1;
    /**
     * Further values for mediaType; from 6 on they are the clan channel's own types, as the
     * comment below marks.
     */
    public static final int MEDIA_TYPE_AUDIO = 2;
    public static final int MEDIA_TYPE_INVITE = 3;//组队邀请
    public static final int MEDIA_TYPE_EMOJI = 4;
    public static final int MEDIA_TYPE_INVITE_CANCEL = 5;//取消邀请
    //以下为公会频道独有类型
    public static final int MEDIA_TYPE_CLAN_INVITE_CLAN = 6;//公会邀请
    public static final int MEDIA_TYPE_CLAN_INVITE_RANK = 7;//公会阶位邀请
    public static final int MEDIA_TYPE_SYSTEM = 8;
    public static final int MEDIA_TYPE_TEAM_SCORE_SHARE = 9;
    public static final int MEDIA_TYPE_CLAN_SCORE_SHARE = 10;
    public static final int MEDIA_TYPE_INVITE_COUNT_UPDATE = 11;
    public static final int MEDIA_TYPE_GIFT = 12;
    public static final int MEDIA_TYPE_SYSTEM_EVENT = 13;
    public static final int MEDIA_TYPE_INVITATIONS = 14;
    public static final int MEDIA_TYPE_RED_PACKET = 15;
    public static final int MEDIA_TYPE_DAN_MU = 16;
    public static final int MEDIA_TYPE_DYNAMIC_EMOJI = 17;
    public static final int MEDIA_TYPE_CHAMPION_REMIND = 18;
    public static final int MEDIA_TYPE_AUTO_LINK_TEXT = 20;
    public static final int MEDIA_TYPE_QA_TEXT = 21;


    /**
     * Values for friend_status; isFriendStatusFansFold tests for FRIEND_STATUS_FANS.
     */
    public static final int FRIEND_STATUS_FOCUS = 1;
    public static final int FRIEND_STATUS_FANS = 2;

    /**
     * Values for status. STATUS_OK is 0, the int default, so a new message counts as OK until
     * status is set.
     */
    public static final int STATUS_OK = 0;
    public static final int STATUS_SENDING = 1;
    public static final int STATUS_FAIL = 2;
    public static final int STATUS_EXPIRE = 3;//已失效
    public static final int STATUS_ANIM_VIEWED = 4;//消息已经被查看过动画

    /**
     * The value of subType that isShortSubType tests for.
     */
    public static final int SUB_TYPE_SYSTEM = 1;//系统消息聊天类型

    /**
     * Key column: saving a message whose mid already exists replaces that row through SKStore's
     * conflict-replace insert.
     */
    @DBPrimaryKey
    @DBField
    @Expose(serialize = true, deserialize = true)
    private String mid;   // 消息id

    @DBField
    @Expose(serialize = true, deserialize = true)
    private String send_uid;
    @DBField
    @Expose(serialize = true, deserialize = true)
    private String recv_uid;

    /**对应 ChatType **/
    @DBField
    @Expose(serialize = true, deserialize = true)
    private int chatType; //  消息类型 用来区分公会聊天信息  为1 的是其他私聊，  为5是公会私聊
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
    private int show;
    private String nickName;
    private int gender;
    private String avatar;//头像
    /**
     * Frame id, returned by getFrameId and set through setBoxId, with no getter of its own.
     */
    private int box_id;//头框
    /**
     * Annotated, unlike its neighbours; holds a FRIEND_STATUS value.
     */
    @DBField
    @Expose(serialize = true, deserialize = true)
    private int friend_status;

    private int subType;
    private long charm;
    private String ext;
    private String rankImageUrl;
    private String rankName;
    /**
     * Kept apart from the int status field; this is a string and carries no annotation.
     */
    private String msgSendStatus;

    public String getMid() {
        return mid;
    }

    public String getSend_uid() {
        return send_uid;
    }

    public String getRecv_uid() {
        return recv_uid;
    }

    public int getChatType() {
        return chatType;
    }

    public String getContent() {
        return content;
    }

    public int getMediaType() {
        return mediaType;
    }

    public long getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }

    public int getShow() {
        return show;
    }

    public String getNickName() {
        return nickName;
    }

    public int getGender() {
        return gender;
    }

    public String getAvatar() {
        return avatar;
    }



    public int getFriendStatus() {
        return friend_status;
    }

    /**
     * True only for FRIEND_STATUS_FANS (2); 0 or 1 give false.
     */
    public boolean isFriendStatusFansFold() {
        return friend_status == FRIEND_STATUS_FANS;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setSend_uid(String send_uid) {
        this.send_uid = send_uid;
    }

    public void setRecv_uid(String recv_uid) {
        this.recv_uid = recv_uid;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBoxId(int boxId) {
        this.box_id = boxId;
    }

    public void setFriendStatus(int friendStatus) {
        this.friend_status = friendStatus;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public long getCharm() {
        return charm;
    }

    public void setCharm(long charm) {
        this.charm = charm;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }


    public String getRankImageUrl() {
        return rankImageUrl;
    }

    public void setRankImageUrl(String rankImageUrl) {
        this.rankImageUrl = rankImageUrl;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }


    /**
     * Goes through getSend_uid rather than the field, so on a ClanMsg the override returns that
     * class's own send_uid.
     */
    @Override
    public String getUid() {
        return getSend_uid();
    }

    @Override
    public String getAvatarUrl() {
        return getAvatar();
    }

    @Override
    public int getFrameId() {
        // The frame id stored through setBoxId.
        return box_id;
    }


    public void setMsgSendStatus(String msgSendStatus) {
        this.msgSendStatus = msgSendStatus;
    }

    public String getMsgSendStatus() {
        return msgSendStatus;
    }



    /**
     * True only when subType equals SUB_TYPE_SYSTEM (1); the default 0 gives false.
     */
    public boolean isShortSubType() {
        return getSubType()==SUB_TYPE_SYSTEM ;
    }
}
