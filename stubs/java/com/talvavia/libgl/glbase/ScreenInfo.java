/*
 * Stand-in for the renderer library com.talvavia.libgl (the maker's own GL library, not published).
 * It draws nothing; what the game reads back from it (sizes, matrices, coordinate conversion,
 * vertex arrays) is computed for real. Written from the callers in this project.
 */
package com.talvavia.libgl.glbase;

/** Surface size in pixels and the GL half-extents: y spans +-baseScale, x spans +-scale. */
public class ScreenInfo {
    private int width = 1;
    private int height = 1;
    private float baseScale = 1f;

    public void setSize(int width, int height) {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Half-height of the view in GL units. */
    public float getBaseScale() {
        return baseScale;
    }

    /** Half-width of the view in GL units (aspect ratio times the base scale). */
    public float getScale() {
        return baseScale * width / height;
    }
}
