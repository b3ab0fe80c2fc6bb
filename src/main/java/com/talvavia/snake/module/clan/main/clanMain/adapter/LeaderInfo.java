/*
 * Holds one leader row's data in public fields filled by callers, and exposes uid, avatar URL and
 * frame id through IAvatarSource.
 */
package com.talvavia.snake.module.clan.main.clanMain.adapter;

import com.talvavia.snake.model.entity.article.avatar.IAvatarSource;

public class LeaderInfo implements IAvatarSource {

    public String uid;
    public String avatarUrl;
    public int frameId;

    /**
     * 1:队长;  2:副队长
     */
    public int position;

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public int getFrameId() {
        return frameId;
    }

    @Override
    public String getUid() {
        return uid;
    }
}
