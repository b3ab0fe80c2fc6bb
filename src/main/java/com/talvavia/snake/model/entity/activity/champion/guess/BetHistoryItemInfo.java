/*
 * One past bet entry with its stage, date, rate, stake, predicted squad, outcome and coins won,
 * plus a display name for the stage.
 */
package com.talvavia.snake.model.entity.activity.champion.guess;

public class BetHistoryItemInfo {
    /**
     * 阶段
     */
    public int step;

    public String date;

    /**
     * The value -1 stays in rate, state and reward when the JSON leaves them out.
     */
    public float rate = -1;

    /**
     * 金币
     */
    public int num;

    /**
     * 预测队伍
     */
    public String name;


    /**
     * 预测结果
     */
    public int state = -1;


    /**
     * 获得金币
     */
    public int reward = -1;
    /**
     * 预测结果 0不可以用 1未命中 2 命中
     */
    public static final int RESULT_UNAVAIABLE = 0;
    public static final int RESULT_MISS = 1;
    public static final int RESULT_HIT = 2;

    /**
     * Steps 5 to 8 get their own stage names; any other step, such as 0, falls back to the same
     * name as step 5.
     */
    public String getStateName() {
        String result = "小组赛第一轮";

        if (step == 5) {
            result = "小组赛第一轮";
        } else if (step == 6) {
            result = "小组赛第二轮";
        } else if (step == 7) {
            result = "半决赛";
        } else if (step == 8) {
            result = "决赛";
        }
        return result;
    }
}
