/*
 * Drops clicks that arrive within interval ms of the last accepted one; subclasses implement
 * onClicked.
 */
package com.talvavia.snake.lib.widget;

import android.view.View;

/**
 * 处理按钮在某一间隔内，只允许点击一次，其他点击无效
 */
public abstract class SingleClickListener implements View.OnClickListener {
    public static final int DEFAULT_INTERVAL = 500;
    private final long interval;
    private long lastClickedTimestamp;

    public SingleClickListener(long interval) {
        this.interval = interval;
    }

    public SingleClickListener() {
        interval = DEFAULT_INTERVAL;
    }

    @Override
    public final void onClick(View v) {
        long timestamp = System.currentTimeMillis();
        // With interval 500 and a click accepted at 1000, one at 1500 is ignored and 1501 passes;
        // the timestamp is stored only after onClicked returns.
        if (timestamp > lastClickedTimestamp + interval) {
            onClicked(v);
            lastClickedTimestamp = timestamp;
        }
    }

    public abstract void onClicked(View view);
}
