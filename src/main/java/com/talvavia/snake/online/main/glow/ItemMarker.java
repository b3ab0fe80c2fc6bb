package com.talvavia.snake.online.main.glow;

/**
 * The protect ring shown around a freshly spawned prop: centre, size (twice the prop value) and
 * alpha; it follows its prop's sprite and ItemEffectManager drops it when its time is up.
 */
public class ItemMarker {
    public double x;
    public double y;
    public double size;
    public float alpha = 1.0f;

    public void setPosition(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
