/*
 * Stand-in for the renderer library com.talvavia.libgl (the maker's own GL library, not published).
 * It draws nothing; what the game reads back from it (sizes, matrices, coordinate conversion,
 * vertex arrays) is computed for real. Written from the callers in this project.
 */
package com.talvavia.libgl.batch;

import com.talvavia.libgl.context.GLContext;
import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.libgl.texture.GlTexture;

/**
 * A batch of image quads (one texture per draw): the quads of {@link GlBatch}, with whole-texture
 * coordinates on new quads, plus 6 indices per quad. Draws only count; nothing reaches GL.
 */
public class GlImageBatch extends GlBatch {
    private short[] indices = new short[0];

    public GlImageBatch() {
        this(false);
    }

    public GlImageBatch(boolean dynamic) {
        super(dynamic);
    }

    @Override
    public void setQuadCount(int count) {
        int texFloats = getTexCoords().length;
        super.setQuadCount(count);
        if (getTexCoords().length > texFloats) {
            initTexCoords();
        }
        if (indices.length < getQuadCount() * 6) {
            indices = new short[getQuadCount() * 6];
            updateIndices();
        }
    }

    public void setImageCount(int count) {
        setQuadCount(count);
    }

    public void allocate(int count) {
        setQuadCount(count);
    }

    public void allocate(GlTexture texture) {
        setQuadCount(Math.max(getQuadCount(), 1));
    }

    public void begin() {
    }

    public void prepare() {
    }

    public void end() {
        flush();
    }

    public float[] vertices() {
        return getVertices();
    }

    public float[] getVertexBuffer() {
        return getVertices();
    }

    public float[] vertexBuffer() {
        return getVertices();
    }

    public float[] texCoords() {
        return getTexCoords();
    }

    public float[] getUvs() {
        return getTexCoords();
    }

    /** Whole-texture coordinates on every quad. */
    public void initTexCoords() {
        useDefaultTexCoords();
    }

    /** Two triangles per quad. */
    public void updateIndices() {
        for (int q = 0; q * 6 + 5 < indices.length; q++) {
            int b = q * 4;
            indices[q * 6] = (short) b;
            indices[q * 6 + 1] = (short) (b + 1);
            indices[q * 6 + 2] = (short) (b + 2);
            indices[q * 6 + 3] = (short) b;
            indices[q * 6 + 4] = (short) (b + 2);
            indices[q * 6 + 5] = (short) (b + 3);
        }
    }

    public GLContext getGlContext() {
        return getContext();
    }

    public void updateBuffers() {
    }

    public void updateVertexBuffer() {
    }

    public void uploadIndices() {
    }

    public void upload() {
    }

    public void flushUvs() {
    }

    public void bindProgram() {
    }

    public void bindTexture(int textureId) {
    }

    public void draw(int textureId) {
        flush();
    }

    public void draw(BitmapFont texture) {
        flush();
    }

    public void drawTexture(int textureId) {
        draw(textureId);
    }

    public void drawWithTexture(BitmapFont texture) {
        draw(texture);
    }

    public void drawWithTexture(int textureId) {
        draw(textureId);
    }

    public void drawWithTextureId(int textureId) {
        draw(textureId);
    }
}
