/*
 * Holds one public string, set by the constructor and changeable afterward.
 */
package com.talvavia.snake.module.home.main.event.value;

public class StringValueHolder {
    public String text;

    public StringValueHolder(String text) {
        this.text = text;
    }
}
