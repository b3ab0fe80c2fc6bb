/*
 * Holds the text for one item, taken from a ChatMsg's content or given directly.
 * DanmuItemView.setData displays it.
 */
package com.talvavia.snake.lib.widget.danmu;

import com.talvavia.snake.lib.db.model.ChatMsg;

/**
 * 弹幕消息
 */

public class DanmuMessage {

    public String content;

    public DanmuMessage(ChatMsg msg) {
        content = msg.getContent();
    }

    public DanmuMessage(String content) {
        this.content = content;
    }
}
