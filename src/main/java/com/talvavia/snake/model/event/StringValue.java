/*
 * Wraps one string; the no-argument constructor leaves the value null.
 */
package com.talvavia.snake.model.event;

public class StringValue {
    public String value;

    public StringValue(String data) {
        this.value = data;
    }

    public StringValue() {
    }
}
