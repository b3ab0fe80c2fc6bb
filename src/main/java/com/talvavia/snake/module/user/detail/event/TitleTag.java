/*
 * Wraps a single public title string that the constructor sets.
 */
package com.talvavia.snake.module.user.detail.event;

public class TitleTag {

    public String title;

    public TitleTag(String title) {
        this.title = title;
    }
}
