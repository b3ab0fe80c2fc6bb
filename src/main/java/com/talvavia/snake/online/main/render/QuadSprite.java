/*
 * Draws one quad from a single-slot GlImageBatch, sized in world units from pixel sizes and
 * shifted by an offset. setSize only stores the half sizes, so the vertices change only on the
 * next setOffset, which rewrites and re-uploads them.
 */
package com.talvavia.snake.online.main.render;

import com.talvavia.libgl.batch.GlImageBatch;
import com.talvavia.snake.online.main.coords.CoordinateConverter;

public class QuadSprite {
    private int layer;
    private float halfWidth, halfHeight;
    private float offsetX = 0, offsetY = 0;
    private int depth = 2;
    private GlImageBatch buffer = new GlImageBatch();

    public QuadSprite() {
        buffer.setCapacity(1);
        updateVertices();

    }

    private void updateVertices() {
        // Four corners, three floats each (x, y, depth), in the order top-left, bottom-left,
        // bottom-right, top-right around the offset.
        float[] f = buffer.getVertices();
        f[0] = -halfWidth + offsetX;
        f[1] = +halfHeight + offsetY;
        f[2] = depth;
        f[3] = -halfWidth + offsetX;
        f[4] = -halfHeight + offsetY;
        f[5] = depth;
        f[6] = +halfWidth + offsetX;
        f[7] = -halfHeight + offsetY;
        f[8] = depth;
        f[9] = +halfWidth + offsetX;
        f[10] = +halfHeight + offsetY;
        f[11] = depth;
        // Prepare then upload pushes the new positions to the batch, so each offset change costs
        // one upload.
        buffer.prepare();
        buffer.upload();
    }

    public float getHalfWidth() {
        return halfWidth;
    }

    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;

        updateVertices();
    }

    public void setLayer(int i) {
        layer = i;
    }

    public void setSize(int width, int height) {
        // Both width and height use the horizontal pixel-to-world ratio, so world height keeps the
        // same pixel scale as width.
        halfWidth = CoordinateConverter.pixelLengthToWorldX(width) / 2;
        halfHeight = CoordinateConverter.pixelLengthToWorldX(height) / 2;
    }

    public float getHalfHeight() {
        return halfHeight;
    }

    public void draw() {
        buffer.draw(layer);
    }
}
