/*
 * Holds a name, a type code and a detail string.
 */
package com.talvavia.snake.online.model;

public class NamedEntry {
    public String detail;
    public int type;
    public String name;
}
