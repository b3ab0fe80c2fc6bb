/*
 * No constructor is declared, so count starts at Java's default of zero.
 */
package com.talvavia.snake.module.home.main.event.hint;

/**
 * 计数器容器
 */
public class CounterHolder {
    public int count;
}
