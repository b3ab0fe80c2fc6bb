/*
 * Plain counter record; label starts empty and every int field starts at 0.
 */
package com.talvavia.snake.online.data;

public class CounterInfo {
    public String label = "";
    public int status = 0;
    public int count;
    public int total;
    public int offset;

    public CounterInfo() {
    }
}
