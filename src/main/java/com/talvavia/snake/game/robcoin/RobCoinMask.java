/*
 * Draws one mask-textured quad at z 2, centered on a chosen point and sized from the screen's
 * scale values divided by a caller factor. setPosition fills the vertices, so it has to run before
 * the first draw.
 */
package com.talvavia.snake.game.robcoin;

import com.talvavia.libgl.batch.GlImageBatch;
import com.talvavia.libgl.glbase.ScreenInfo;
import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.snake.R;
import com.talvavia.snake.game.source.texture.TextureHelper;

/**
 * Single quad drawing the mask texture around a position.
 */
public class RobCoinMask {

    private GlImageBatch mesh;
    private BitmapFont maskTexture;
    private float offsetX;
    private float offsetY;

    public RobCoinMask() {
        mesh = new GlImageBatch();
        mesh.setQuadCount(1);
        // Texture coordinates are set once here; only the vertices change on each setPosition.
        mesh.initTexCoords();
        maskTexture = TextureHelper.getGlTextureFromRes(R.drawable.robcoin_bg_mask);
    }

    private void updateVertices(float scaleFactor) {
        float[] buf = mesh.getVertices();
        ScreenInfo scr = mesh.getContext().getScreenInfo();
        // Half extents shrink as scaleFactor grows: scale 2, base scale 1 and factor 2 give a quad
        // 2 wide and 1 tall around (offsetX, offsetY).
        float halfWidth = scr.getScale() / scaleFactor;
        float halfHeight = scr.getBaseScale() / scaleFactor;
        int i = 0;
        buf[i++] = -halfWidth + offsetX;
        buf[i++] = offsetY + halfHeight;
        buf[i++] = 2;
        buf[i++] = -halfWidth + offsetX;
        buf[i++] = -halfHeight + offsetY;
        buf[i++] = 2;
        buf[i++] = offsetX + halfWidth;
        buf[i++] = -halfHeight + offsetY;
        buf[i++] = 2;

        buf[i++] = halfWidth + offsetX;
        buf[i++] = halfHeight + offsetY;
        buf[i++] = 2;

        mesh.updateVertices();
    }

    public void draw() {
        mesh.drawWithTexture(maskTexture);
    }

    public void setPosition(float x, float y, float scaleFactor) {
        offsetX = x;
        offsetY = y;
        updateVertices(scaleFactor);
    }
}
