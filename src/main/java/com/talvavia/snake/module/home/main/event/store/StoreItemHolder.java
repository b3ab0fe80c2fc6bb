package com.talvavia.snake.module.home.main.event.store;

/**
 * Store entry with key, title and count. The constructor takes key first, then title, then count.
 */
public class StoreItemHolder {
    public String title;
    public String key;
    public int count;

    public StoreItemHolder(String key, String title, int count) {
        this.title = title;
        this.key = key;
        this.count = count;
    }
}
