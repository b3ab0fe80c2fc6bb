/*
 * Holds one public int, set by the constructor and changeable afterward.
 */
package com.talvavia.snake.module.home.main.event.value;

public class IntValueHolder {
    public int value;

    public IntValueHolder(int value) {
        this.value = value;
    }
}
