/*
 * Stand-in for the renderer library com.talvavia.libgl (the maker's own GL library, not published).
 * It draws nothing; what the game reads back from it (sizes, matrices, coordinate conversion,
 * vertex arrays) is computed for real. Written from the callers in this project.
 */
package com.talvavia.libgl.batch;

/** An image batch with a colour (r, g, b, a) per vertex. */
public class GlColorBatch extends GlImageBatch {
    private float[] colors = new float[0];

    @Override
    public void setQuadCount(int count) {
        super.setQuadCount(count);
        if (colors.length < count * 16) {
            float[] c = new float[count * 16];
            System.arraycopy(colors, 0, c, 0, colors.length);
            colors = c;
        }
    }

    public float[] getColors() {
        return colors;
    }

    public void uploadColors() {
    }
}
