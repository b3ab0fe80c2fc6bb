package com.talvavia.snake.module.game.ui;

import android.content.Context;

import com.talvavia.snake.lib.plugin.ShareContent;
import com.talvavia.snake.model.entity.user.UserShareInfo;

/**
 * The share panel that invites a friend to the game with the player's invite link and code.
 * inviteType tells where it was opened from (1: the friend list of the match screen).
 */
public class InviteDialog extends ShareView {

    private final int inviteType;
    private UserShareInfo userShareInfo;

    public InviteDialog(Context context) {
        this(context, 0);
    }

    public InviteDialog(Context context, int inviteType) {
        super(context, ShareType.Normal);
        this.inviteType = inviteType;
    }

    public void setUserShareInfo(UserShareInfo info) {
        this.userShareInfo = info;
        ShareContent content = new ShareContent();
        content.title = "一起来玩贪吃蛇";
        if (info != null) {
            content.description = "输入我的邀请码 " + info.share_code + " 一起领奖励";
            content.url = info.share_link;
        }
        setShareInfo(content);
    }

    public UserShareInfo getUserShareInfo() {
        return userShareInfo;
    }

    public int getInviteType() {
        return inviteType;
    }
}
