/*
 * Counts taps and calls onEggTriggered once triggerCount taps land within intervalMillis (5000 ms)
 * of the first tap of a round, then starts over.
 */
package com.talvavia.snake.module.setting.operate;

import android.view.View;

/**
 * 连续点击触发彩蛋
 */
public abstract class PaintEggClickListener implements View.OnClickListener {

    private int clickCount = 0;     //连续点击的数量，包括当前点击
    private int triggerCount;       //需要连续点击多少次才触发

    private long lastClickTime = 0; //本轮连续点击开始的时间
    private long intervalMillis = 5000;    //一轮连续点击的最长时长

    public PaintEggClickListener(int triggerCount) {
        this.triggerCount = triggerCount;
        this.clickCount = 0;
        this.lastClickTime = 0;
    }

    public abstract void onEggTriggered(View v);

    @Override
    public void onClick(final View view) {

        long now = System.currentTimeMillis();
        // lastClickTime 0 makes the first tap start a round. With 15, the fifteenth tap inside 5 s
        // triggers, while a later tap resets the count to one.
        if (now - lastClickTime > intervalMillis) {
            clickCount = 0;
            lastClickTime = now;
        }

        clickCount += 1;

        if (clickCount >= triggerCount) {
            clickCount = 0;
            lastClickTime = 0;

            onEggTriggered(view);
        }

    }

}
