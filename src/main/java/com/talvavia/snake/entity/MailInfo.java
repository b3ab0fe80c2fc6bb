/*
 * Gson-mapped mail with optional attachments, plus read, rewarded and mark state. The helpers
 * derive whether it has attachments, whether to show an unread marker, whether it is an invite,
 * and whether two mails share id and type.
 */
package com.talvavia.snake.entity;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 后台返回的邮件
 */

public class MailInfo {
    public static final int TYPE_SYSTEM = 1;
    public static final int TYPE_USER = 2;

    public static final int MARK_LOCAL = 1;     //本地邮件
    public static final int MARK_REMOTE = 2;    //远端邮件

    @SerializedName("mail_id")
    public long id;

    @SerializedName("mail_type")
    public int type;

    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public String content;

    @SerializedName("imgurl")
    public String icon;

    @SerializedName("add_time")
    public long timestamp;

    @SerializedName("attachment")
    public List<Annex> annexs;

    @SerializedName("is_invite")
    public int isInvite;

    public boolean read;
    public boolean rewarded;
    /**
     * Expected to hold MARK_LOCAL or MARK_REMOTE.
     */
    public int mark;

    /**
     * 是否有附件
     */
    public boolean hasAnnex() {
        // Both a null list and an empty list count as having no attachments.
        return annexs != null && !annexs.isEmpty();
    }

    /**
     * 是否指示未读
     */
    public boolean indicatorUnread() {
        // A read mail still shows as unread while it has attachments not yet rewarded. For
        // example, read=true, one attachment and rewarded=false gives true.
        return !read || (hasAnnex() && !rewarded);
    }

    /**
     * 是否是邀请邮件
     */
    public boolean isInvite() {
        // Only exactly 1 marks an invite.
        return isInvite == 1;
    }

    /**
     * 通过id和type判断对象是不是同一个
     */
    public boolean simplifyEqual(@Nullable MailInfo other) {
        // Ignores content, read state and attachments, so two copies of one mail match here even
        // when equals, which is inherited identity, would not.
        return other != null && id == other.id && type == other.type;
    }

    @Override
    public String toString() {
        return "MailInfo{" +
                "id=" + id +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", icon='" + icon + '\'' +
                ", time=" + timestamp +
                ", annexs=" + annexs +
                ", read=" + read +
                ", rewarded=" + rewarded +
                ", mark=" + mark +
                '}';
    }

    /**
     * 邮件附件
     */
    public static class Annex {
        public static final int TYPE_COIN = 1;
        public static final int TYPE_DIAMOND = 2;
        public static final int TYPE_SKIN = 3;
        public static final int TYPE_CHIP = 4;

        @SerializedName("type")
        public int type;
        @SerializedName("num")
        public int num;
        @SerializedName("coin")
        public int coin;
        @SerializedName("diamond")
        public int diamond;
        @SerializedName("imgurl")
        public String imageUrl;
        @SerializedName("name")
        public String description;
        @SerializedName("skin_id")
        public int skinId;
    }
}
