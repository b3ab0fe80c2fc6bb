/*
 * Stores seven player settings as int flags, each with a change-method that flips it and an
 * is-method that reports whether it equals 1. toString prints all seven in declaration order.
 */
package com.talvavia.snake.model.entity.game;

public class GameSettingInfo {
    /**
     * On a fresh object the friend, follower, chest and both nearby flags start at 1, so their
     * is-methods return true.
     */
    public int friend_notify = 1;
    public int follower_notify = 1;
    /**
     * These two start at 2, so isFansInformationFold and isClanInformationNotifyOpen return false
     * until toggled.
     */
    public int follower_msg_fold = 2;
    public int clan_notify = 2;
    public int ignore_chest = 1;
    public int nearby_invite = 1;
    public int nearby_join = 1;

    /**
     * Every change-method maps 1 to 2 and any other value to 1. A flag holding 0 becomes 1 after
     * one call and 2 after a second.
     */
    public void changeBoxIgnore() {
        this.ignore_chest = this.ignore_chest == 1 ? 2 : 1;
    }

    public void changeClanInformationNotify() {
        this.clan_notify = this.clan_notify == 1 ? 2 : 1;
    }

    public void changeFansInformationFold() {
        this.follower_msg_fold = this.follower_msg_fold == 1 ? 2 : 1;
    }

    public void changeFansInformationNotify() {
        this.follower_notify = this.follower_notify == 1 ? 2 : 1;
    }

    public void changeFriendInformationNotify() {
        this.friend_notify = this.friend_notify == 1 ? 2 : 1;
    }

    public void changeNearbyInvite() {
        this.nearby_invite = this.nearby_invite == 1 ? 2 : 1;
    }

    public void changeNearbyJoin() {
        this.nearby_join = this.nearby_join == 1 ? 2 : 1;
    }

    /**
     * Every is-method tests for exactly 1, so 2, 0 or any other value reads as false.
     */
    public boolean isBoxIgnoreOpen() {
        return this.ignore_chest == 1;
    }

    public boolean isClanInformationNotifyOpen() {
        return this.clan_notify == 1;
    }

    public boolean isFansInformationFold() {
        return this.follower_msg_fold == 1;
    }

    public boolean isFansInformationNotifyOpen() {
        return this.follower_notify == 1;
    }

    public boolean isFriendInformationNotifyOpen() {
        return this.friend_notify == 1;
    }

    public boolean isNearbyInviteOpen() {
        return this.nearby_invite == 1;
    }

    public boolean isNearbyJoinOpen() {
        return this.nearby_join == 1;
    }

    @Override
    public String toString() {
        //noinspection StringBufferReplaceableByString,StringBufferMayBeStringBuilder
        final StringBuilder sb = new StringBuilder("GameSettingInfo{");
        sb.append("friend_notify=").append(friend_notify);
        sb.append(", follower_notify=").append(follower_notify);
        sb.append(", follower_msg_fold=").append(follower_msg_fold);
        sb.append(", clan_notify=").append(clan_notify);
        sb.append(", ignore_chest=").append(ignore_chest);
        sb.append(", nearby_invite=").append(nearby_invite);
        sb.append(", nearby_join=").append(nearby_join);
        sb.append('}');
        return sb.toString();
    }
}
