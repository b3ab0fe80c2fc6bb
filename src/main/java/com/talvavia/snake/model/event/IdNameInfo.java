/*
 * Holds an id and a name, plus a result code and description text.
 */
package com.talvavia.snake.model.event;

/**
 * ID name info
 */
public class IdNameInfo {
    public int id;

    public String name;
    public int code;
    public String desc;
}
