/*
 * Holds one public text field, set by the constructor, reassignable afterward.
 */
package com.talvavia.snake.module.home.main.event.collect;

/**
 * 基础文本容器
 */
public class LabelHolder {
    public String text;

    public LabelHolder(String text) {
        this.text = text;
    }
}
