/*
 * Draws quick-chat comment bubbles beside snake heads. Each bubble is drawn once into a bitmap and
 * turned into a GL texture on a QuadSprite. The bitmap holds the chat text, with bracketed numbers
 * such as [12] replaced by emoji images, laid over a nine-patch background. Sprites are cached by
 * chat index and side. Callers keep one slot per player with ensureSlots and start a comment with
 * setupSlot. Each frame, updateSlots makes the slots follow the heads and count down, and
 * drawBubbles places and draws every slot whose countdown is still above zero.
 */
package com.talvavia.snake.online.robcoin.effect;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.util.SparseArray;

import com.talvavia.snake.R;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.module.chat.emoji.EmojiResources;
import com.talvavia.snake.online.main.GameState;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.render.GameConfig;
import com.talvavia.snake.online.main.render.QuadSprite;
import com.talvavia.snake.online.main.coords.CoordinateConverter;
import com.talvavia.snake.online.robcoin.RobCoinData;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentBubbleRenderer {

    /**
     * Display state for one player: the quick chat to show, the head position it follows, a frame
     * countdown, the side the bubble opens toward, and a world-space offset from the head.
     */
    private class CommentSlot {
        int bubbleIndex;
        double x;
        double y;
        int framesLeft;
        boolean fromLeft;
        double offsetX, offsetY;
    }

    /**
     * Indexed by player slot. It grows through ensureSlots, and no code here removes entries.
     */
    private ArrayList<CommentSlot> slots = new ArrayList<>();
    /**
     * Keyed by index*2 plus 0 for left or 1 for right, so each chat text and side is drawn and
     * uploaded at most once per renderer. For example, chat 3 uses key 6 on the left and key 7 on
     * the right.
     */
    private SparseArray<QuadSprite> bubbleCache = new SparseArray<>();

    /**
     * Covers each [digits] match, which may have spaces before the closing bracket, with a 14dp
     * ImageSpan of the emoji for that code. The bracket characters stay in the string but are
     * drawn as the image.
     */
    private SpannableString buildEmojiText(String text) {
        SkApplication app = SkApplication.getInstance();
        Context ctx = app.getApplicationContext();
        SpannableString spannable = new SpannableString(text);
        Pattern p = Pattern.compile("\\[\\d+\\s*\\]");
        Matcher m = p.matcher(text);
        int emojiSize = DensityUtil.dp(14.0f);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            // Strips the brackets and trailing spaces. The pattern guarantees the rest is digits,
            // so parseInt can fail only when the number does not fit in an int.
            String digits = text.substring(start + 1, end - 1).trim();
            int code = Integer.parseInt(digits);
            Drawable d = ctx.getResources().getDrawable(EmojiResources.getEmojiResId(code));
            d.setBounds(0, 0, emojiSize, emojiSize);
            spannable.setSpan(new ImageSpan(d), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Draws the quick chat at index as a left-side bubble. Padding is 10dp left plus a 5dp text
     * offset, 10dp right, 6dp top and 10dp bottom around the laid-out text.
     */
    private QuadSprite buildLeftBubble(int index) {
        SkApplication app = SkApplication.getInstance();
        Context ctx = app.getApplicationContext();
        RobCoinData.QuickChat mc = RobCoinData.findQuickChat(index);
        int leftSpacing = DensityUtil.dp(10.0f);
        int topSpacing = DensityUtil.dp(6.0f);
        int bottomSpacing = DensityUtil.dp(10.0f);
        int leftTextOffset = DensityUtil.dp(5.0f);
        int rightSpacing = DensityUtil.dp(10.0f);
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(DensityUtil.dp(12.0f));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.parseColor("#FEC635"));
        SpannableString content = buildEmojiText(mc.text);
        int widthSpecSize = (int) textPaint.measureText(content, 0, content.length());
        // The int cast drops the fractional width, so one pixel is added back before capping at
        // 130dp. Text wider than the cap wraps onto more lines in the StaticLayout.
        widthSpecSize = Math.min(widthSpecSize + 1, DensityUtil.dp(130.0f));
        StaticLayout textLayout = new StaticLayout(content, textPaint, widthSpecSize, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        // For example, a 100px-wide layout gives a bitmap 100px plus 25dp wide.
        int bubbleWidth = textLayout.getWidth() + leftSpacing + leftTextOffset + rightSpacing;
        int bubbleHeight = textLayout.getHeight() + topSpacing + bottomSpacing;
        Bitmap cacheBmp = Bitmap.createBitmap(bubbleWidth, bubbleHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cacheBmp);
        Resources res = ctx.getResources();
        Bitmap bg = BitmapFactory.decodeResource(res, R.drawable.ol_robcoin_comment_from_left_bg);
        // The chunk from the decoded bitmap lets the background stretch only in its nine-patch
        // regions once its bounds cover the whole cache bitmap.
        NinePatchDrawable npd = new NinePatchDrawable(res, bg, bg.getNinePatchChunk(), new Rect(), null);
        npd.setBounds(0, 0, cacheBmp.getWidth(), cacheBmp.getHeight());
        npd.draw(canvas);
        canvas.save();
        // The translate is undone by restore, so only the text is shifted past the left padding
        // and the extra offset.
        canvas.translate(leftSpacing + leftTextOffset, topSpacing);
        textLayout.draw(canvas);
        canvas.restore();
        QuadSprite sprite = new QuadSprite();
        sprite.setLayer(TextureHelper.getGlTextureIdFromBmp(cacheBmp));
        sprite.setSize((int) (cacheBmp.getWidth() / GameConfig.defaultMapScale), (int) (cacheBmp.getHeight() / GameConfig.defaultMapScale));
        return sprite;
    }

    private QuadSprite getBubble(int index, boolean fromLeft) {

        int key = index * 2 + (fromLeft ? 0 : 1);

        QuadSprite sprite = bubbleCache.get(key);
        if (sprite == null) {
            sprite = fromLeft ? buildLeftBubble(index) : buildRightBubble(index);
            bubbleCache.put(key, sprite);
        }

        return sprite;
    }

    /**
     * Same steps as buildLeftBubble, but with the right-side background. Here the 5dp side padding
     * is on the right, and the text starts after 20dp on the left.
     */
    private QuadSprite buildRightBubble(int index) {
        SkApplication app = SkApplication.getInstance();
        Context ctx = app.getApplicationContext();
        RobCoinData.QuickChat mc = RobCoinData.findQuickChat(index);

        int leftSpacing = DensityUtil.dp(10.0f);
        int topSpacing = DensityUtil.dp(6.0f);
        int bottomSpacing = DensityUtil.dp(10.0f);
        int rightCount = DensityUtil.dp(10.0f);
        int rightSpacing = DensityUtil.dp(5.0f);
        TextPaint textPaint = new TextPaint();
        // The right bubble uses 12dp text like the left, so bubbles of the same text
        // match in size.
        textPaint.setTextSize(DensityUtil.dp(12.0f));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.parseColor("#FEC635"));
        SpannableString content = buildEmojiText(mc.text);
        int widthSpecSize = (int) textPaint.measureText(content, 0, content.length());
        widthSpecSize = Math.min(widthSpecSize + 1, DensityUtil.dp(130.0f));
        StaticLayout textLayout = new StaticLayout(content, textPaint, widthSpecSize, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        int bubbleWidth = textLayout.getWidth() + leftSpacing + rightCount + rightSpacing;
        int bubbleHeight = textLayout.getHeight() + topSpacing + bottomSpacing;

        Bitmap cacheBmp = Bitmap.createBitmap(bubbleWidth, bubbleHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cacheBmp);
        Resources res = ctx.getResources();
        Bitmap bg = BitmapFactory.decodeResource(res, R.drawable.ol_robcoin_comment_from_right_bg);
        NinePatchDrawable npd = new NinePatchDrawable(res, bg, bg.getNinePatchChunk(), new Rect(), null);
        npd.setBounds(0, 0, cacheBmp.getWidth(), cacheBmp.getHeight());
        npd.draw(canvas);
        canvas.save();
        canvas.translate(leftSpacing + rightCount, topSpacing);
        textLayout.draw(canvas);
        canvas.restore();
        QuadSprite sprite = new QuadSprite();
        sprite.setLayer(TextureHelper.getGlTextureIdFromBmp(cacheBmp));
        sprite.setSize((int) (cacheBmp.getWidth() / GameConfig.defaultMapScale), (int) (cacheBmp.getHeight() / GameConfig.defaultMapScale));
        return sprite;
    }

    /**
     * Adds slots until there is one per player in the current match. Existing slots keep their
     * state.
     */
    public void ensureSlots() {
        int n = GameState.matchInfo.playerCount();
        while (slots.size() < n) {
            slots.add(new CommentSlot());
        }
    }

    /**
     * Starts a comment on slotIndex, using seed as the quick-chat index, shown for 240 frames.
     * When ml's head is at or left of other's head, the bubble opens on the right of ml's head;
     * otherwise it opens on the left. Both offsets, 25dp and -10dp, are converted with the X
     * length conversion.
     */
    public void setupSlot(int slotIndex, SnakeState ml, SnakeState other, int seed) {
        CommentSlot slot = slots.get(slotIndex);
        slot.bubbleIndex = seed;
        slot.fromLeft = ml.headX <= other.headX;
        slot.x = ml.headX;
        slot.y = ml.headY;
        slot.framesLeft = 240;
        slot.offsetX = CoordinateConverter.pixelLengthToWorldX(DensityUtil.dp(25.0f));
        slot.offsetY = CoordinateConverter.pixelLengthToWorldX(DensityUtil.dp(-10.0f));
    }

    /**
     * Moves each slot to the head of the snake at the same index in wg and counts down one frame.
     * The countdown keeps falling below zero, and drawBubbles treats any value at or below zero as
     * hidden.
     */
    public void updateSlots(SnakeState[] wg) {
        for (int si = 0; si < slots.size(); si++) {
            CommentSlot slot = slots.get(si);
            SnakeState ml = wg[si];
            slot.x = ml.headX;
            slot.y = ml.headY;
            slot.framesLeft--;
        }
    }

    /**
     * A sprite offset is its centre, so half the width is added on the right side or subtracted on
     * the left. Half the height is added to y after the vertical offset. For example, with head x
     * 100, offsetX 20 and half width 30, the centre is at 150 on the right side or 50 on the left.
     */
    public void drawBubbles() {
        for (int si = 0; si < slots.size(); si++) {
            CommentSlot slot = slots.get(si);
            if (slot.framesLeft <= 0) continue;
            // Slots showing the same chat and side share one cached sprite, so the offset is set
            // right before each draw.
            QuadSprite spr = getBubble(slot.bubbleIndex, slot.fromLeft);
            if (slot.fromLeft) {
                spr.setOffset((float) (slot.x + slot.offsetX + spr.getHalfWidth()), (float) (slot.y + slot.offsetY + spr.getHalfHeight()));
            } else {
                spr.setOffset((float) (slot.x - slot.offsetX - spr.getHalfWidth()), (float) (slot.y + slot.offsetY + spr.getHalfHeight()));
            }
            spr.draw();
        }
    }
}
