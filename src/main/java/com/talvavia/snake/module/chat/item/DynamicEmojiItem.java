/*
 * Shows an animated emoji message; of the emoji types, only type 1, the dice, has its own
 * handling. bindMsg cancels any pending dice result from an earlier bind, parses the content, and
 * shows the error bubble when the message or dice is inactive. A dice that was not yet played runs
 * a rolling animation and then a runnable; playDice sets the face, marks the dice played, and
 * writes the updated JSON back through ChatUpdateRouter. Later binds then see the played flag and
 * show a face without animating again.
 */
package com.talvavia.snake.module.chat.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.model.chat.cache.ChatUpdateRouter;
import com.talvavia.snake.model.entity.social.chat.DynamicEmojiInfo;
import com.talvavia.snake.module.chat.send.MsgJsonUtil;

public class DynamicEmojiItem extends FrameLayout {

    private ImageView emojiIv;
    private TextView errorTv;
    private boolean isSelf = false;
    /**
     * The delayed dice result for the current bind; it is kept so the next bind can remove it from
     * this view's queue.
     */
    private Runnable pendingDice;

    public DynamicEmojiItem(@NonNull Context context, boolean isSelf) {
        super(context);
        this.isSelf = isSelf;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.chat_dynamic_emoji_item, this);
        emojiIv = (ImageView) findViewById(R.id.dynamic_emoji_iv);
        errorTv = (TextView) findViewById(R.id.error_tv);
        // The error bubble takes the style and text colour of the sending side.
        errorTv.setBackgroundResource(isSelf ? R.drawable.chat_self_bubble : R.drawable.chat_friend_bubble);
        errorTv.setTextColor(Color.parseColor(isSelf ? "#ffffff" : "#666666"));
    }

    private void dispatchByType(ChatMsg msg, DynamicEmojiInfo info) {
        // Types other than 1 only get the visibility changes bindMsg already made.
        switch (info.type) {
            case 1:
                bindDice(msg, info);
                break;
        }
    }

    /**
     * Setting played before serialising means the saved JSON records the roll, so the animation is
     * not replayed when the message is bound again.
     */
    final void playDice(DynamicEmojiInfo.Dice dice, DynamicEmojiInfo info, ChatMsg msg) {
        emojiIv.setImageResource(dice.getRandomDrawable());
        dice.played = true;
        info.extra = DynamicEmojiInfo.Dice.toJson(dice);
        ChatUpdateRouter.updateByType(msg.getChatType(), msg.getMid(),
                MsgJsonUtil.dynamicEmojiToJson(info));
    }

    /**
     * Assumes every frame shares the length of frame 0. For example, 10 frames of 80 ms would run
     * the result 800 ms later. The runnable is posted to this view and removed when the row is bound
     * again, so a recycled row never receives it.
     */
    private void playAnimation(Runnable runnable) {
        emojiIv.setImageResource(R.drawable.anim_touzi_run);
        AnimationDrawable ad = (AnimationDrawable) emojiIv.getDrawable();
        if (ad != null) {
            ad.start();
            int animCount = ad.getNumberOfFrames();
            int duration = ad.getDuration(0);

            postDelayed(runnable, animCount * duration);

        } else {
            // With no drawable to animate, the result is shown at once instead of after a delay.
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    private void showInactive() {
        errorTv.setVisibility(VISIBLE);
        emojiIv.setVisibility(GONE);
    }

    /**
     * 未掷过的骰子先播放动画，结束后再显示并保存结果
     */
    private void bindDice(ChatMsg msg, DynamicEmojiInfo info) {
        // An inactive dice shows the error bubble even when the message itself is active.
        DynamicEmojiInfo.Dice dice = DynamicEmojiInfo.Dice.parseDice(info.extra);
        if (dice.isActive()) {
            if (dice.played) {
                emojiIv.setImageResource(dice.getRandomDrawable());
            } else {
                pendingDice = DynamicEmojiRunnable.create(this, dice, info, msg);
                playAnimation(pendingDice);
            }
        } else {
            showInactive();
        }
    }

    public void bindMsg(ChatMsg msg) {
        // Must come first so a result posted for the previous message cannot overwrite this one's
        // face.
        removeCallbacks(pendingDice);
        DynamicEmojiInfo info = MsgJsonUtil.parseDynamicEmoji(msg.getContent());
        if (info.isActive()) {
            errorTv.setVisibility(GONE);
            emojiIv.setVisibility(VISIBLE);
            dispatchByType(msg, info);
        } else {
            showInactive();
        }
    }
}
