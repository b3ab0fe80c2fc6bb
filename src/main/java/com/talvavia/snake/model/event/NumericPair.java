/*
 * Holds two strings and can parse the first one as an int.
 */
package com.talvavia.snake.model.event;

/**
 * 数值对象
 */
public class NumericPair {
    public String first;
    public String second;

    public NumericPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public int getFirstAsInt() {
        // The result stays -1 when parsing fails, for example on "abc" or null.
        int ret = -1;
        try {
            ret = Integer.valueOf(first);
        } catch (Exception ignored) {
        }
        return ret;
    }
}
