/*
 * Maps an owned skin level (0 to 3) and the first collect-progress value to a hint string.
 */
package com.talvavia.snake.module.eatclub.main;

import com.talvavia.snake.module.consume.article.base.detail.CollectProgress;

public class SkinHintText {

    public static String getHintText(int imageLvl, CollectProgress detailInfo) {
        // Levels outside 0 to 3 match no case and return this empty string.
        String hint = "";
        // Only the first progress value is used; for level 2, 20 picks the first band, 45 the
        // second, 80 the third, and 100 or more the collected message.
        int value = detailInfo.getProgress()[0];
        switch (imageLvl) {
            case 0:
                // At level 0 a value below 50 gives an empty hint.
                if (value < 50) {
                    hint = "";
                } else if (value < 100) {
                    hint = "今天任务完成的真棒，明天再来完成任务就能集齐皮肤啦";
                } else {
                    hint = "恭喜你集齐了碎片，快去合成皮肤吧";
                }
                break;
            case 1:
                if (value < 50) {
                    hint = "只要继续完成任务，我就能升级，变得更好看哦";
                } else if (value < 100) {
                    hint = "我要经常去参加寻宝，那里有很多跟我一样的小伙伴";
                } else {
                    hint = "太棒了，我可以升级了，快去升级吧";
                }
                break;
            case 2:
                if (value < 30) {
                    hint = "我照了照镜子，感觉更好看了";
                } else if (value < 60) {
                    hint = "感觉又成长了一点，好想快快长大";
                } else if (value < 100) {
                    hint = "我有一个好消息，完成明天的任务，我就满级了";
                } else {
                    hint = "太棒了，终于集齐碎片了，快去升级吧";
                }
                break;
            case 3:
                // At the top level progress is ignored.
                hint = "恭喜你将皮肤升到最高等级！";
                break;
        }
        return hint;
    }

}
