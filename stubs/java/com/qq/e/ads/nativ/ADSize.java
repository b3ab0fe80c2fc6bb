package com.qq.e.ads.nativ;

/**
 * Stand-in for GDT's (Tencent ads) template ad size in dp (com.qq.e.ads.nativ.ADSize).
 */
public class ADSize {
    public final int width;
    public final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
