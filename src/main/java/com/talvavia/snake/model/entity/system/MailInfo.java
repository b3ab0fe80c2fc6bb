/*
 * Models one mail filled from JSON through the Gson names on most fields, while read, rewarded and
 * mark carry no serialized name. The helper checks build on one another: hasAnnex feeds
 * hasUnGotAnnex, which feeds indicatorUnread. So the unread marker depends both on the read flag
 * and on whether the attachments were already claimed.
 */
package com.talvavia.snake.model.entity.system;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 邮件信息
 */
public class MailInfo {

    public static final int TYPE_SYSTEM = 1; // 系统邮件
    public static final int TYPE_USER = 2;   // 玩家邮件

    public static final int MARK_LOCAL = 1;
    public static final int MARK_REMOTE = 2;

    public boolean read; // 显示未读红点应为 !read || 有未领取的附件
    public boolean rewarded; // 是否领取过附件

    @SerializedName("mail_id")
    public long id;

    @SerializedName("mail_type")
    public int type;

    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public String content;

    @SerializedName("add_time")
    public long timestamp;

    @SerializedName("attachment")
    public ArrayList<RewardInfo> annexs;

    @SerializedName("is_invite")
    public int isInvite; // 是否是邀请邮件

    public int mark;

    /**
     * A null list and an empty list both count as having no attachment.
     */
    public boolean hasAnnex() {
        return annexs != null && !annexs.isEmpty();
    }

    public boolean hasUnGotAnnex() {
        return hasAnnex() && !rewarded;
    }

    /**
     * Example: read is true, the attachments hold one reward and rewarded is false, so this still
     * returns true.
     */
    public boolean indicatorUnread() {
        return !read || hasUnGotAnnex();
    }

    public boolean isInvite() {
        return isInvite == 1;
    }

    /**
     * Compares only id and type, ignoring title, content and flags; a null argument yields false.
     */
    public boolean simplifyEqual(@Nullable MailInfo mail) {
        return mail != null && id == mail.id && type == mail.type;
    }

    @Override
    public String toString() {
        return "MailInfo{" +
                "id=" + id +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", time=" + timestamp +
                ", annexs=" + annexs +
                ", read=" + read +
                ", rewarded=" + rewarded +
                ", mark=" + mark +
                '}';
    }
}
