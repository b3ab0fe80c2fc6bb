/*
 * Wraps a single public name string that the constructor sets.
 */
package com.talvavia.snake.module.user.detail.event;

public class NameTag {

    public String name;

    public NameTag(String name) {
        this.name = name;
    }
}
