/*
 * Holds one floating score popup and advances its age and display scale on each update.
 */
package com.talvavia.snake.online.robcoin.effect;

import com.talvavia.snake.game.geom.MathUtil;

public class ScorePopup {
    public double x;
    public double y;
    public float scale;

    public int type;
    public int age = 0;
    public int lifetime = 120;

    public double speed;

    public boolean alive;

    public void update() {

        // After a reset, updates 1 to lifetime-1 leave the popup alive, which is 119 updates for a
        // lifetime of 120.
        ++this.age;
        if (this.age >= this.lifetime) {
            this.alive = false;
        } else {

            float t = 0.9999F;
            // Scale stays at 1.99 for the first half of the lifetime, then follows
            // sin(π·age/lifetime) downward: age 90 of 120 gives about 0.707, so scale is about
            // 1.707.
            if (this.age > this.lifetime / 2) {
                t = (float) Math.sin(3.141592653589793D * (double) this.age / (double) this.lifetime);
                if (t >= 1.0F) {
                    t = 0.9999F;
                }
            }
            int extraLen = 1; // 缩放在 1 的基础上增加
            scale = (float) MathUtil.clamp(t, 0.0D, 0.99D) + extraLen; // 相对于原始大小，多出的放大比例
        }
    }

    public void reset(int type, double x, double y, double speed) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.speed = speed;
        this.age = 0;
        this.alive = true;
    }
}
