/*
 * Holds one public text field, set by the constructor, reassignable afterward.
 */
package com.talvavia.snake.module.home.main.event.tag;

/**
 * 文本容器
 */
public class StringHolder {
    public String text;

    public StringHolder(String text) {
        this.text = text;
    }
}
