/*
 * Plain holder for one share reward entry: its description, URL and day number.
 */
package com.talvavia.snake.app.config.activity;

public class SpringShareModel {
    public String desc;
    public String url;
    public int day;
}
