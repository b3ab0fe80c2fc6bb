/*
 * Holds one string value in a public field, null until set.
 */
package com.talvavia.snake.model.event;

/**
 * string holder
 */
public class StringHolder {
    public String value;
}
