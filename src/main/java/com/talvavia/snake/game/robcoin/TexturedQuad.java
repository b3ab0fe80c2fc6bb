package com.talvavia.snake.game.robcoin;

import android.support.annotation.DrawableRes;

import com.talvavia.libgl.batch.GlImageBatch;
import com.talvavia.libgl.context.GLContext;
import com.talvavia.libgl.gl.param.TextureFilter;
import com.talvavia.libgl.gl.param.TextureFormat;
import com.talvavia.libgl.gl.param.TextureWrap;
import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.source.texture.TextureHelper;

/**
 * A simple textured quad mesh with configurable size.
 */
public class TexturedQuad {

    private GlImageBatch mesh;
    private GLContext renderTexture;

    protected BitmapFont texture;

    /**
     * Creates a quad of the given size and loads the specified texture.
     *
     * @param drawableRes drawable resource id
     * @param repeatX     horizontal texture coordinate extent
     * @param repeatY     vertical texture coordinate extent
     * @param width       quad width
     * @param height      quad height
     */
    public TexturedQuad(@DrawableRes int drawableRes,
                        float repeatX,
                        float repeatY,
                        double width,
                        double height) {
        mesh = new GlImageBatch();
        mesh.setQuadCount(1);
        // The texture has to be loaded before draw; the texture coordinates and vertices are then
        // filled independently.
        loadTexture(drawableRes);
        // repeatX and repeatY set the texture coordinate extent, so with repeat wrapping a value
        // of 3 tiles the texture three times across the quad.
        setSize(repeatX, repeatY);
        buildQuad(width, height);
    }

    private void buildQuad(double width, double height) {
        float[] buf = mesh.getVertices();
        int i = 0;
        float semiWidth = (float) (width / 2.0);
        float semiHeight = (float) (height / 2.0);

        // Corners go top-left, bottom-left, bottom-right, top-right around the origin at z 0.
        // Example: width 4 and height 2 give x in -2..2 and y in -1..1.
        buf[i++] = -semiWidth;
        buf[i++] = semiHeight;
        buf[i++] = 0;

        buf[i++] = -semiWidth;
        buf[i++] = -semiHeight;
        buf[i++] = 0;

        buf[i++] = semiWidth;
        buf[i++] = -semiHeight;
        buf[i++] = 0;

        buf[i++] = semiWidth;
        buf[i++] = semiHeight;
        buf[i++] = 0;

        mesh.updateVertices();
    }

    private void loadTexture(@DrawableRes int drawableRes) {
        // Repeat wrapping on both axes is what lets coordinate extents above 1 tile the image; no
        // mipmaps, nearest filtering for minification, linear for magnification.
        this.texture = TextureHelper.getGlTextureFromRes(
                drawableRes,
                TextureFormat.NONE,
                TextureFilter.Nearest,
                TextureFilter.Linear,
                TextureWrap.Repeat,
                TextureWrap.Repeat
        );
    }

    public void draw() {
        mesh.drawWithTexture(texture);
    }

    /**
     * Sets the texture coordinates so the texture spans the given extent.
     */
    protected void setSize(float width, float height) {
        float[] coords = mesh.getTexCoords();
        VertexBuilder.fillQuadStrip(coords, 0, 0, 0, width, height);
        mesh.updateTexCoords();
    }

    public GLContext getRenderTexture() {
        // The context is looked up on first use and cached afterwards.
        if (null == renderTexture) {
            renderTexture = mesh.getContext();
        }
        return renderTexture;
    }
}
