/*
 * Wraps one name string, assigned from the constructor argument.
 */
package com.talvavia.snake.model.event;

/**
 * name value
 */
public class NameValue {
    public String name;

    public NameValue(String n) {
        name = n;
    }
}
