/*
 * Stand-in for the renderer library com.talvavia.libgl (the maker's own GL library, not published).
 * It draws nothing; what the game reads back from it (sizes, matrices, coordinate conversion,
 * vertex arrays) is computed for real. Written from the callers in this project.
 */
package com.talvavia.libgl.batch;

/** Point sprites: x, y, z per point. */
public class SparkleBatch {
    private float[] vertices = new float[0];
    private int count;
    private int drawCount;

    public void setCount(int count) {
        this.count = Math.max(0, count);
        if (vertices.length < this.count * 3) {
            float[] v = new float[this.count * 3];
            System.arraycopy(vertices, 0, v, 0, vertices.length);
            vertices = v;
        }
    }

    public int getCount() {
        return count;
    }

    public float[] getVertices() {
        return vertices;
    }

    public void flush() {
    }

    public void draw(int[] textureIds, float pointSize) {
        drawCount++;
    }

    public int getDrawCount() {
        return drawCount;
    }
}
