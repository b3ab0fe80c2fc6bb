/*
 * Holds one public int, set by the constructor and changeable afterward.
 */
package com.talvavia.snake.module.home.main.event.hint;

/**
 * 整数值容器
 */
public class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
