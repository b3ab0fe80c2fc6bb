/*
 * Static lookup tables from small integer keys to drawable resource ids: keys 1 to 32 for emoji
 * images and key 1 for a single dice image. Each table offers a forward lookup with a fallback and
 * a reverse lookup from resource id back to key.
 */
package com.talvavia.snake.module.chat.emoji;

import android.util.SparseIntArray;

import com.talvavia.snake.R;

public class EmojiResources {
    private static SparseIntArray emojiIds = new SparseIntArray();
    private static SparseIntArray diceIds = new SparseIntArray();

    static {
        emojiIds.put(1, R.drawable.emoji_01);
        emojiIds.put(2, R.drawable.emoji_02);
        emojiIds.put(3, R.drawable.emoji_03);
        emojiIds.put(4, R.drawable.emoji_04);
        emojiIds.put(5, R.drawable.emoji_05);
        emojiIds.put(6, R.drawable.emoji_06);
        emojiIds.put(7, R.drawable.emoji_07);
        emojiIds.put(8, R.drawable.emoji_08);
        emojiIds.put(9, R.drawable.emoji_09);
        emojiIds.put(10, R.drawable.emoji_10);
        emojiIds.put(11, R.drawable.emoji_11);
        emojiIds.put(12, R.drawable.emoji_12);
        emojiIds.put(13, R.drawable.emoji_13);
        emojiIds.put(14, R.drawable.emoji_14);
        emojiIds.put(15, R.drawable.emoji_15);
        emojiIds.put(16, R.drawable.emoji_16);
        emojiIds.put(17, R.drawable.emoji_17);
        emojiIds.put(18, R.drawable.emoji_18);
        emojiIds.put(19, R.drawable.emoji_19);
        emojiIds.put(20, R.drawable.emoji_20);
        emojiIds.put(21, R.drawable.emoji_21);
        emojiIds.put(22, R.drawable.emoji_22);
        emojiIds.put(23, R.drawable.emoji_23);
        emojiIds.put(24, R.drawable.emoji_24);
        emojiIds.put(25, R.drawable.emoji_25);
        emojiIds.put(26, R.drawable.emoji_26);
        emojiIds.put(27, R.drawable.emoji_27);
        emojiIds.put(28, R.drawable.emoji_28);
        emojiIds.put(29, R.drawable.emoji_29);
        emojiIds.put(30, R.drawable.emoji_30);
        emojiIds.put(31, R.drawable.emoji_31);
        emojiIds.put(32, R.drawable.emoji_32);

        //骰子资源
        diceIds.put(1, R.drawable.touzi_piont_3);
    }

    /**
     * Returns the shared map itself, so any change a caller makes affects every later lookup in
     * the process.
     */
    public static SparseIntArray getEmojiIds() {
        return emojiIds;
    }

    /**
     * Unknown keys fall back to the entry for key 0; since the keys filled here start at 1, that
     * lookup gives SparseIntArray's default of 0.
     */
    public static int getEmojiResId(int id) {
        int resId = emojiIds.get(id);
        if (resId == 0) {
            resId = emojiIds.get(0);
        }
        return resId;
    }

    /**
     * Reverse lookup by a linear scan of the values, taking the first match; an unknown resource
     * id maps to key 1, the first emoji.
     */
    public static int findEmojiIndex(int resId) {
        int index = emojiIds.indexOfValue(resId);
        if (index != -1) {
            return emojiIds.keyAt(index);
        } else {
            return 1;
        }
    }

    public static SparseIntArray getDiceIds() {
        return diceIds;
    }

    /**
     * Falls back to key 0 the same way getEmojiResId does.
     */
    public static int getDiceResId(int id) {
        int resId = diceIds.get(id);
        if (resId == 0) {
            resId = diceIds.get(0);
        }
        return resId;
    }

    /**
     * Same reverse lookup for dice, but an unknown resource id gives -1 rather than a default key.
     */
    public static int findDiceIndex(int resId) {
        int index = diceIds.indexOfValue(resId);
        if (index != -1) {
            return diceIds.keyAt(index);
        } else {
            return -1;
        }
    }
}
