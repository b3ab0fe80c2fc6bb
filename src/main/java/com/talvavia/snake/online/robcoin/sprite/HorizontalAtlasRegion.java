/*
 * Holds a named horizontal texture range of an atlas, running from u to v.
 */
package com.talvavia.snake.online.robcoin.sprite;

public class HorizontalAtlasRegion {
    public String regionName;
    public float u;
    public float v;

    public HorizontalAtlasRegion(String regionName, float u, float v) {
        this.regionName = regionName;
        this.u = u;
        this.v = v;
    }
}
