/*
 * Stand-in for the renderer library com.talvavia.libgl (the maker's own GL library, not published).
 * It draws nothing; what the game reads back from it (sizes, matrices, coordinate conversion,
 * vertex arrays) is computed for real. Written from the callers in this project.
 */
package com.talvavia.libgl.render;

/** Point sprites: x, y, z per point. */
public class PointBatch {
    private float[] buffer = new float[0];
    private int count;
    private int drawCount;

    public void prepare(int count) {
        this.count = Math.max(0, count);
        if (buffer.length < this.count * 3) {
            float[] b = new float[this.count * 3];
            System.arraycopy(buffer, 0, b, 0, buffer.length);
            buffer = b;
        }
    }

    public int getCount() {
        return count;
    }

    public float[] getBuffer() {
        return buffer;
    }

    public void upload() {
    }

    public void draw(int[] textureIds, float pointSize) {
        drawCount++;
    }

    public int getDrawCount() {
        return drawCount;
    }
}
