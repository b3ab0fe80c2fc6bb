/*
 * Lowers GameConfig.defaultMapScale while the finger stays down. After 60 held frames the state
 * goes from idle to rising, offset grows by maxOffset/60 per update while held, and after release
 * it falls by maxOffset/180 per update until it reaches 0. Offset is clamped to 0..0.048 and
 * applied each update, and baseValue stays 0 until reset copies mapScaleDefault.
 */
package com.talvavia.snake.online.main.entity;

import com.talvavia.snake.online.main.OSnakeSurfaceView;
import com.talvavia.snake.online.main.render.GameConfig;

public class SpeedBoost {

    public static float baseValue = 0;
    public static float offset = 0;

    public static int STATE_IDLE = 1;
    public static int STATE_RISING = 2;
    public static int STATE_FALLING = 3;

    private static float maxOffset = 0.048f;
    public static int frameCount = 0;
    private static int state = STATE_IDLE;
    private static float riseStep = maxOffset / 60f;
    private static float fallStep = maxOffset / 180f;

    public static void update() {
        boolean flag = OSnakeSurfaceView.fingerDown;
        if (state == STATE_IDLE) {
            // Lifting the finger while idle zeroes the count, so the 60 frames must be held
            // without a break.
            if (!flag) {
                frameCount = 0;
                return;
            }
            frameCount ++;
            if (frameCount >= 60) {
                state = STATE_RISING;
                frameCount = 0;
            }
        } else if (state == STATE_RISING) {
            if (!flag) {
                state = STATE_FALLING;
                frameCount = 0;
            } else {
                offset += riseStep;
            }
        } else if (state == STATE_FALLING) {
            // Falling ignores the finger, so pressing again only restarts after offset returns to
            // 0 and idle begins counting.
            offset -= fallStep;
            if (offset <= 0f) {
                state = STATE_IDLE;
                frameCount = 0;
            }
        }
        if (offset > maxOffset) offset = maxOffset;
        if (offset < 0) offset = 0;
        apply();
    }

    public static void apply() {
        GameConfig.defaultMapScale = baseValue - offset;
    }

    public static void reset() {
        baseValue = GameConfig.mapScaleDefault;
        offset = 0;
    }
}
