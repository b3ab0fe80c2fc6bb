/*
 * Holds the six skill bonuses and applies them to base game values, clamping each to a fixed
 * maximum first. Values loaded by Gson are not clamped; the cap is applied only in the getters.
 */
package com.talvavia.snake.game.source.config.show;

import com.google.gson.annotations.SerializedName;

/*
 * Show 技能数值
 **/
public class ShowValue {


    /**
     * Caps used by clipMax; only the upper bound is enforced, so negative values pass through
     * unchanged.
     */
    private static final double MAX_LEN_PLUS = 90;
    private static final double MAX_REVIVAL_LEN = 60;
    private static final double MAX_FOOD_SCOPE = 60;
    private static final double MAX_KILL_ABSORB = 0.45f;
    private static final double MAX_MAGNET_TIME = 8000;
    private static final double MAX_SHIELD_TIME = 6000;

    /**
     * 冲级可外加的长度
     */

    @SerializedName("len_plus")
    public double len_plus = 0;

    /**
     * 复活长度
     */
    @SerializedName("revival_len")
    public double revival_len = 0;

    /**
     * 食物覆盖部分+n%
     */
    @SerializedName("food_scope")
    public double food_scope = 0;

    /**
     * 化身吞噬对方吸取长度比例
     */
    @SerializedName("kill_absorb")
    public double kill_absorb = 0;

    /**
     * 磁铁时长要按毫秒
     */
    @SerializedName("magnet_time")
    public double magnet_time = 0;

    /**
     * 护盾时长 要按毫秒
     */
    @SerializedName("shield_time")
    public double shield_time = 0;


    public static ShowValue create() {
        return new ShowValue();
    }


    // 约为 1 / 540
    private static double getFinalScreenRate() {
        return 0.0018518518190830946;
    }


    /**
     * Upper clamp only: clipMax(120, 90) gives 90, while clipMax(-5, 90) stays -5.
     */
    private static double clipMax(double value, double max) {
        return value > max ? max : value;
    }


    public double getInitLen(double orignLen) {
        return orignLen + clipMax(len_plus, MAX_LEN_PLUS);
    }

    public double getRevivalLen(double orignLen) {
        return orignLen + clipMax(revival_len, MAX_REVIVAL_LEN);
    }

    /**
     * Scales the clamped percentage by the screen rate and adds it: food_scope 100 clips to 60,
     * and 60 × 0.0018518518 ≈ 0.111 is added to defaultScope.
     */
    public double getEatScope(double defaultScope) {
        double foodRate = getFinalScreenRate();
        double maxFood = clipMax(food_scope, MAX_FOOD_SCOPE) * foodRate;
        return defaultScope + maxFood;
    }


    /**
     * Treats an increase of 0 as 50 so the division never uses zero; magnet_time 10000 clips to
     * 8000, and 8000 / 50 = 160 frames, with any fraction truncated toward zero.
     */
    public int getMagnetFrameIncrease(int increase) {
        increase = increase == 0 ? 50 : increase;
        double showTime = clipMax(magnet_time, MAX_MAGNET_TIME);
        return (int) (showTime / increase);
    }

    public int getShieldFrameIncrease(int increase) {
        increase = increase == 0 ? 50 : increase;
        double showTime = clipMax(shield_time, MAX_SHIELD_TIME);
        return (int) (showTime / increase);
    }

    public double getKillAbsorbRate() {
        return clipMax(kill_absorb, MAX_KILL_ABSORB);
    }

}
