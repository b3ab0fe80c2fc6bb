package com.talvavia.snake.online.robcoin.text;

/**
 * One character of the number font texture: its horizontal texture range, u as the left edge and
 * v as the right edge, and its width as a ratio of the glyph height.
 */
public class CharGlyph {
    public String ch;
    public float u;
    public float v;
    public float scale;

    public CharGlyph(String ch, float u, float v, float scale) {
        this.ch = ch;
        this.u = u;
        this.v = v;
        this.scale = scale;
    }
}
