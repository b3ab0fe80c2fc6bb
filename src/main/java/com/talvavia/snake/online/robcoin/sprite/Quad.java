package com.talvavia.snake.online.robcoin.sprite;

/**
 * One textured quad of the rank badges and number text: centre and half size in world units, the
 * horizontal texture range u0..u1 of its atlas piece (the pieces span the full texture height,
 * v0..v1) and a tint.
 */
public class Quad {
    public float centerX;
    public float centerY;
    public float halfWidth;
    public float halfHeight;
    public float u0;
    public float v0 = 0.0f;
    public float u1;
    public float v1 = 1.0f;
    public float red = 1.0f;
    public float green = 1.0f;
    public float blue = 1.0f;
}
