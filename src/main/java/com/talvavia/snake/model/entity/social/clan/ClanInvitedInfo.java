/*
 * Gson model of an invitation to join a clan. It holds the clan's id, name and logo, the inviter's
 * uid, nickname, avatar and box, the invite state and the remaining time. As an avatar source it
 * shows the inviter. Two invitations are equal when the invite time, inviter uid and clan id all
 * match.
 */
package com.talvavia.snake.model.entity.social.clan;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.article.avatar.IAvatarSource;

/** 被邀请的战队信息 */
public class ClanInvitedInfo implements IAvatarSource {

    /** 玩家被邀请的时间 */
    @SerializedName("time")
    public long inviteTime;

    /** 战队id */
    @SerializedName("clan_id")
    public String clanId;

    /** 战队名字 */
    @SerializedName("name")
    public String clanName;

    /** 战队标志 */
    @SerializedName("logo_id")
    public String clanLogoId;

    /** 邀请的人的uid */
    @SerializedName("invite")
    public String invitorUid;

    /** 邀请的人的昵称 */
    @SerializedName("nickname")
    public String invitorName;

    /** 邀请的人的头像 */
    @SerializedName("avatar")
    public String invitorAvatar;

    /** 邀请状态 */
    @SerializedName("state")
    public int inviteState;

    /** 距离过期还有多长时间 */
    @SerializedName("remain_time")
    public long remainTime;

    /**
     * The frame id of the inviter's avatar, returned by getFrameId.
     */
    @SerializedName("box_id")
    public int boxId;

    @SerializedName("is_admin")
    public int is_admin;

    @SerializedName("reward_id")
    public int rewardId;

    /**
     * Avatar, frame and uid all describe the inviter, not the clan.
     */
    @Override
    public String getAvatarUrl() {
        return invitorAvatar;
    }

    @Override
    public int getFrameId() {
        return boxId;
    }

    @Override
    public String getUid() {
        return invitorUid;
    }

    /**
     * Equality ignores the state, remaining time and display fields, so a refreshed copy of the
     * same invitation compares equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ClanInvitedInfo that = (ClanInvitedInfo) o;

        if (inviteTime != that.inviteTime) return false;
        if (invitorUid != null ? !invitorUid.equals(that.invitorUid) : that.invitorUid != null)
            return false;
        return clanId != null ? clanId.equals(that.clanId) : that.clanId == null;

    }
}
