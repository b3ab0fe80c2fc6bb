/*
 * Stand-in for the renderer library com.talvavia.libgl (the maker's own GL library, not published).
 * It draws nothing; what the game reads back from it (sizes, matrices, coordinate conversion,
 * vertex arrays) is computed for real. Written from the callers in this project.
 */
package com.talvavia.libgl.batch;

import com.talvavia.libgl.context.GLContext;
import com.talvavia.libgl.context.GLContextFactory;
import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.libgl.texture.GlTexture;

/**
 * A batch of image quads (one texture per draw): 4 vertices of x, y, z and 4 texture coordinates
 * per quad, plus 6 indices per quad. Uploads and draws only count; nothing reaches GL.
 */
public class GlImageBatch {
    public static final int VERTEX_FLOATS = 12;
    public static final int TEX_FLOATS = 8;

    private final GLContext context;
    private final boolean dynamic;
    private float[] vertices = new float[0];
    private float[] texCoords = new float[0];
    private short[] indices = new short[0];
    private int quadCount;
    private int boundTexture;
    private int drawCount;

    public GlImageBatch() {
        this(false);
    }

    public GlImageBatch(boolean dynamic) {
        this.dynamic = dynamic;
        this.context = GLContextFactory.getContext();
    }

    public void setQuadCount(int count) {
        quadCount = Math.max(0, count);
        if (vertices.length < quadCount * VERTEX_FLOATS) {
            float[] v = new float[quadCount * VERTEX_FLOATS];
            System.arraycopy(vertices, 0, v, 0, vertices.length);
            vertices = v;
        }
        if (texCoords.length < quadCount * TEX_FLOATS) {
            float[] t = new float[quadCount * TEX_FLOATS];
            System.arraycopy(texCoords, 0, t, 0, texCoords.length);
            texCoords = t;
            initTexCoords();
        }
        if (indices.length < quadCount * 6) {
            indices = new short[quadCount * 6];
            updateIndices();
        }
    }

    public void setCount(int count) {
        setQuadCount(count);
    }

    public void setImageCount(int count) {
        setQuadCount(count);
    }

    public void setCapacity(int count) {
        setQuadCount(count);
    }

    public void init(int count) {
        setQuadCount(count);
    }

    public void allocate(int count) {
        setQuadCount(count);
    }

    public void allocate(GlTexture texture) {
        setQuadCount(Math.max(quadCount, 1));
    }

    public void begin() {
    }

    public void begin(int count) {
        setQuadCount(count);
    }

    public void prepare() {
    }

    public void end() {
        drawCount++;
    }

    public int getQuadCount() {
        return quadCount;
    }

    public int getDrawCount() {
        return drawCount;
    }

    public int getBoundTexture() {
        return boundTexture;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public float[] getVertices() {
        return vertices;
    }

    public float[] vertices() {
        return vertices;
    }

    public float[] getVertexData() {
        return vertices;
    }

    public float[] getVertexBuffer() {
        return vertices;
    }

    public float[] vertexBuffer() {
        return vertices;
    }

    public float[] getTexCoords() {
        return texCoords;
    }

    public float[] texCoords() {
        return texCoords;
    }

    public float[] getUvs() {
        return texCoords;
    }

    /** Whole-texture coordinates on every quad. */
    public void initTexCoords() {
        for (int i = 0; i + TEX_FLOATS <= texCoords.length; i += TEX_FLOATS) {
            texCoords[i] = 0;
            texCoords[i + 1] = 0;
            texCoords[i + 2] = 0;
            texCoords[i + 3] = 1;
            texCoords[i + 4] = 1;
            texCoords[i + 5] = 1;
            texCoords[i + 6] = 1;
            texCoords[i + 7] = 0;
        }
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

    public short[] getIndices() {
        return indices;
    }

    public GLContext getContext() {
        return context;
    }

    public GLContext getGlContext() {
        return context;
    }

    public void updateVertices() {
    }

    public void updateTexCoords() {
    }

    public void updateBuffers() {
    }

    public void updateVertexBuffer() {
    }

    public void uploadVertices() {
    }

    public void uploadTexCoords() {
    }

    public void uploadIndices() {
    }

    public void uploadAttributes() {
    }

    public void upload() {
    }

    public void commitVertices() {
    }

    public void flushVertices() {
    }

    public void flushUvs() {
    }

    public void prepareDraw() {
    }

    public void bindProgram() {
    }

    public void bindTexture(int textureId) {
        boundTexture = textureId;
    }

    public void flush() {
        drawCount++;
    }

    public void draw(int textureId) {
        boundTexture = textureId;
        drawCount++;
    }

    public void draw(BitmapFont texture) {
        if (texture != null) {
            boundTexture = texture.getTextureId();
        }
        drawCount++;
    }

    public void drawTexture(int textureId) {
        draw(textureId);
    }

    public void drawTextures(int[] textureIds) {
        drawCount++;
    }

    public void bindTextures(int[] textureIds) {
    }

    public void drawWithTextures(int[] textureIds) {
        drawCount++;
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
