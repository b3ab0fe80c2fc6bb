/*
 * Defers a dice animation on a dynamic-emoji chat item. create captures the item, dice, emoji info
 * and message, and run later hands the three data values to the item's playDice. As a plain
 * Runnable it can be posted to any handler or view queue, so the call runs on that queue's thread.
 */
package com.talvavia.snake.module.chat.item;

import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.model.entity.social.chat.DynamicEmojiInfo;

final class DynamicEmojiRunnable implements Runnable {

    /**
     * Every field is final and set once by the private constructor, so each instance replays
     * exactly the values it was created with.
     */
    private final DynamicEmojiItem item;
    private final DynamicEmojiInfo.Dice dice;
    private final DynamicEmojiInfo info;
    private final ChatMsg msg;

    public static Runnable create(DynamicEmojiItem item, DynamicEmojiInfo.Dice dice, DynamicEmojiInfo info, ChatMsg msg) {
        return new DynamicEmojiRunnable(item, dice, info, msg);
    }

    private DynamicEmojiRunnable(DynamicEmojiItem item, DynamicEmojiInfo.Dice dice, DynamicEmojiInfo info, ChatMsg msg) {
        this.item = item;
        this.dice = dice;
        this.info = info;
        this.msg = msg;
    }

    @Override
    public void run() {
        item.playDice(this.dice, this.info, this.msg);
    }
}
