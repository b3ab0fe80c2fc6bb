/*
 * Pairs a GiftMsgLayerInfo with a visible flag; the only constructor takes both, so each instance
 * sets them together.
 */
package com.talvavia.snake.model.event;

import com.talvavia.snake.model.entity.social.chat.GiftMsgLayerInfo;

/**
 * 礼物聊天
 */
public class GiftMsgLayerWrapper {
    public GiftMsgLayerInfo info;

    public boolean visible;

    public GiftMsgLayerWrapper(GiftMsgLayerInfo info, boolean visible) {
        this.info = info;
        this.visible = visible;
    }
}
