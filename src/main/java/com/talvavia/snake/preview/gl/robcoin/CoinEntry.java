/*
 * Plain mutable record of integer settings and a visibility flag for one coin stack.
 */
package com.talvavia.snake.preview.gl.robcoin;

public class CoinEntry {

    public int size;

    public int iconIndex;
    public int labelIndex;
    public int count;
    public int scale;
    public boolean visible;

}
