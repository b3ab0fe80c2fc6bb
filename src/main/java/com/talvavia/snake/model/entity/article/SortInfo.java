package com.talvavia.snake.model.entity.article;

/**
 * One entry of the store's sort popup: its type (the index in the sort name list) and the name shown.
 */
public class SortInfo {
    public int type;
    public String name;

    public SortInfo(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
