/*
 * Data for a gift-message overlay: the sender's profile, charm, rank, message text and display
 * times. It serves as an avatar source by returning avatar as the URL, boxId as the frame id, and
 * uid.
 */
package com.talvavia.snake.model.entity.social.chat;

import com.talvavia.snake.model.entity.article.avatar.IAvatarSource;

public class GiftMsgLayerInfo implements IAvatarSource {
    public String uid;
    public String avatar;
    public int gender;
    public int charm;
    public String rankUrl;
    public String nickName;
    public int boxId;
    public String giftMsgContent;
    public String rankName;

    // 显示的服务器时间
    public long showTime;
    public long schduleShowTimeEnd;

    @Override
    public String getAvatarUrl() {
        return avatar;
    }

    @Override
    public int getFrameId() {
        return boxId;
    }

    @Override
    public String getUid() {
        return uid;
    }
}
