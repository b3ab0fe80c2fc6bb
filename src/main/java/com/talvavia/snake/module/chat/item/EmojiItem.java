/*
 * Shows a built-in emoji message by reading an emoji_id from the message's JSON and setting the
 * matching image resource; isSelf chooses the layout and the image view id for the sender's side
 * or the other side.
 */
package com.talvavia.snake.module.chat.item;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.talvavia.snake.R;
import com.talvavia.snake.helper.media.FileLogger;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.module.chat.emoji.EmojiResources;

/**
 * Description : 聊天消息的表情item
 */

public class EmojiItem extends FrameLayout {

    private ImageView emojiIv;
    private boolean isSelf;

    public EmojiItem(Context context, boolean isSelf) {
        super(context);
        this.isSelf = isSelf;
        initView();
    }

    private void initView() {
        if (isSelf) {
            inflate(getContext(), R.layout.chat_self_emoji_item, this);
        } else {
            inflate(getContext(), R.layout.chat_friend_emoji_item, this);
        }
        findEmojiView();
    }

    private void findEmojiView() {
        if (isSelf) {
            emojiIv = (ImageView) findViewById(R.id.chat_self_emoji);
        } else {
            emojiIv = (ImageView) findViewById(R.id.chat_friend_emoji);
        }
    }

    /**
     * Content must be a JSON object with an integer emoji_id. If parsing fails, the exception is
     * logged and the image is cleared, which matters when rows are reused.
     */
    public void bindMsg(ChatMsg msg){
        // {"emoji_id":11}
        int emojiId;
        try {
            JsonElement jsonElement = new JsonParser().parse(msg.getContent());
            // A missing emoji_id makes get return null, and the resulting exception is caught
            // below along with any parse error.
            emojiId = jsonElement.getAsJsonObject().get("emoji_id").getAsInt();
            // The id is resolved through EmojiResources, so an unknown id behaves however that
            // lookup does.
            emojiIv.setImageResource(EmojiResources.getEmojiResId(emojiId));
        } catch (Exception e) {
            FileLogger.logLong("55555", e.getMessage());
            emojiIv.setImageDrawable(null);
        }
    }
}
