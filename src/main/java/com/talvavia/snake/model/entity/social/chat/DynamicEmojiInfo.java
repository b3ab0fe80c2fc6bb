/*
 * Describes an animated chat emoji by type, gif id and an extra JSON string whose shape depends on
 * the type. createDynamicEmojiInfo builds every info as a dice, serializing a Dice into extra. The
 * reading side restores it with Dice.parseDice and picks the face image with getRandomDrawable.
 */
package com.talvavia.snake.model.entity.social.chat;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.R;

import java.util.Random;

/**
 * 动态表情类，表情gif图的封装。
 */

public class DynamicEmojiInfo {
    /**
     * The dice gif id and the dice type share the value 1.
     */
    public static final int EMOJI_GIF_DICE_ID = 1;
    public static final int EMOJI_TYPE_DICE = 1;

    @SerializedName("type")
    public int type;

    @SerializedName("gifId")
    public int gifId;

    //每个类型的动态表情需要的数据不一样，用json表示。
    @SerializedName("extra")
    public String extra;

    public DynamicEmojiInfo(int type, int gifId, String extra) {
        this.type = type;
        this.gifId = gifId;
        this.extra = extra;
    }

    /**
     * Only the dice type counts as active.
     */
    public boolean isActive(){
        return this.type == EMOJI_TYPE_DICE;
    }

    private static DynamicEmojiInfo createDynamicDiceInfo(int gifId, Dice dice){
        return new DynamicEmojiInfo(EMOJI_TYPE_DICE, gifId, Dice.toJson(dice));
    }

    public static DynamicEmojiInfo createDynamicEmojiInfo(int type, Object extra){
        DynamicEmojiInfo info = null;
        switch (type){
            case EMOJI_TYPE_DICE:
                // The type value is passed as the gif id, so a dice gets gif id 1, equal to
                // EMOJI_GIF_DICE_ID.
                info = createDynamicDiceInfo(type, (Dice) extra);
                break;
            // Any other type also builds a dice info: e.g. type 5 gives stored type 1 and gif id
            // 5. extra must be a Dice or null, or the cast throws ClassCastException.
            default:
                info = createDynamicDiceInfo(type, (Dice) extra);
        }
        return info;
    }

    public static class Dice{
        @SerializedName("random")
        public int random;

        //是否已经播放过，用于判断重新进入对话框，不做动画
        @SerializedName("played")
        public boolean played = false;

        //这里决定骰子的点数是几
        public static int getRandom(){
            // nextInt(7) yields 0 to 6 and the loop draws again on 0, so the result is 1 to 6 with
            // every face equally likely.
            Random ran = new Random();
            int random = 0;
            while(random <= 0){
                random = ran.nextInt(7);
            }
            return random;
        }

        public static Dice parseDice(String json){
            Dice dice;
            try {
                // A malformed string falls back to a Dice with random 0, which isActive treats as
                // invalid. A null json makes Gson return null, so the result can be null.
                dice = new Gson().fromJson(json, Dice.class);
            } catch (Exception e) {
                dice = new Dice();
            }
            return dice;
        }

        public static String toJson(Dice dice){
            return new Gson().toJson(dice);
        }


        /**
         * 骰子各点数对应的切图，点数无效时用第一张静态图
         */
        private static final int[] touzi = {
                R.drawable.touzi_01,
                R.drawable.touzi_02,
                R.drawable.touzi_03,
                R.drawable.touzi_04,
                R.drawable.touzi_05,
                R.drawable.touzi_06,
        };

        /**
         * isActive here is Dice's own range check. Faces 1 to 6 map to touzi[0] to touzi[5]: e.g.
         * random 4 gives touzi[3], while 0 or 7 gives the first image.
         */
        public int getRandomDrawable() {
            return isActive() ? touzi[random - 1] : touzi[0];
        }

        /**
         * The valid faces, 1 to 6, match the six images.
         */
        public boolean isActive(){
            return random > 0 && random <= 6;
        }

    }
}
