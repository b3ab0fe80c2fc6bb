/*
 * Immutable once built: value is final and set only by the constructor.
 */
package com.talvavia.snake.module.home.main.event.hint;

/**
 * 不可变整数值容器
 */
public class FinalIntHolder {
    public final int value;

    public FinalIntHolder(int value) {
        this.value = value;
    }
}
