/*
 * Holds a level number in a public field that stays mutable after construction.
 */
package com.talvavia.snake.module.home.main.event.level;

/**
 * 等级容器
 */
public class LevelHolder {
    public int value;

    public LevelHolder(int value) {
        this.value = value;
    }
}
