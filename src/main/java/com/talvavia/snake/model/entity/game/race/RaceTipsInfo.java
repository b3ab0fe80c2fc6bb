/*
 * Race promotion counters in which -1 marks a value as not known.
 */
package com.talvavia.snake.model.entity.game.race;

public class RaceTipsInfo {

    // 竞速-总次数
    public int total_win = -1;

    // 竞速-剩余晋级次数
    public int remain_win = -1;

    /**
     * 是否已晋级
     */
    public boolean isPromoted() {
        // The -1 default also counts as promoted, since -1 <= 0.
        return remain_win <= 0;
    }

    /**
     * 都不可用
     */
    public boolean isUnAvailable() {
        return total_win == -1 && remain_win == -1;
    }
}
