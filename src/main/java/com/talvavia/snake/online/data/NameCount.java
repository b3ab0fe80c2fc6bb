/*
 * Plain pair of a name and an integer count, both unset at construction.
 */
package com.talvavia.snake.online.data;

public class NameCount {
    public String name;
    public int count;

    public NameCount() {
    }
}
