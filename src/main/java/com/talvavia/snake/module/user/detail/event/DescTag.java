/*
 * Wraps a single public description string that the constructor sets.
 */
package com.talvavia.snake.module.user.detail.event;

public class DescTag {

    public String description;

    public DescTag(String description) {
        this.description = description;
    }

}
