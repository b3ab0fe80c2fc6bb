/*
 * Holds an anti-addiction message and time limit, converted from seconds to milliseconds.
 */
package com.talvavia.snake.app.config.subConfig;

public class AddictionConfig {
    // 防沉迷
    public String msg;
    public long game_time; // 单位s

    public long getGameTimeInMS(){
        return game_time * 1000;
    }
}
