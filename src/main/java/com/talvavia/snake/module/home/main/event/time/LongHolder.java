/*
 * Wraps one long, named timeMillis, in a mutable public field.
 */
package com.talvavia.snake.module.home.main.event.time;

/**
 * 长整形值容器
 */
public class LongHolder {
    public long timeMillis;

    public LongHolder(long timeMillis) {
        this.timeMillis = timeMillis;
    }
}
