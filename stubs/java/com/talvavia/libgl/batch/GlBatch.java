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
import com.talvavia.libgl.texture.TextureRegion;

/**
 * A batch of textured quads: 4 vertices of x, y, z (z = texture index / layer) and 4 texture
 * coordinates per quad. The arrays grow with the quad count and are kept between frames. Uploads
 * and draws only count; nothing reaches GL.
 */
public class GlBatch {
    public static final int VERTEX_FLOATS = 12;
    public static final int TEX_FLOATS = 8;

    private final GLContext context;
    private final boolean dynamic;
    private float[] vertices = new float[0];
    private float[] texCoords = new float[0];
    private int quadCount;
    private int vertexCount;
    private int drawCount;

    public GlBatch() {
        this(false);
    }

    public GlBatch(boolean dynamic) {
        this.dynamic = dynamic;
        this.context = GLContextFactory.getContext();
    }

    public void setQuadCount(int count) {
        quadCount = Math.max(0, count);
        ensure(quadCount * VERTEX_FLOATS, quadCount * TEX_FLOATS);
    }

    public void prepare(int count) {
        setQuadCount(count);
    }

    public void setCapacity(int count) {
        setQuadCount(count);
    }

    public void setCount(int count) {
        setQuadCount(count);
    }

    public void init(int count) {
        setQuadCount(count);
    }

    public void begin(int count) {
        setQuadCount(count);
    }

    /** A count of single vertices (3 floats each). */
    public void setVertexCount(int count) {
        vertexCount = Math.max(0, count);
        ensure(vertexCount * 3, vertexCount * 2);
    }

    private void ensure(int vertexFloats, int texFloats) {
        if (vertices.length < vertexFloats) {
            float[] v = new float[vertexFloats];
            System.arraycopy(vertices, 0, v, 0, vertices.length);
            vertices = v;
        }
        if (texCoords.length < texFloats) {
            float[] t = new float[texFloats];
            System.arraycopy(texCoords, 0, t, 0, texCoords.length);
            texCoords = t;
        }
    }

    public int getQuadCount() {
        return quadCount;
    }

    public int getDrawCount() {
        return drawCount;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public float[] getVertices() {
        return vertices;
    }

    public float[] getVertexData() {
        return vertices;
    }

    public float[] getTexCoords() {
        return texCoords;
    }

    /** Fills each quad's texture coordinates with the whole texture. */
    public void useDefaultTexCoords() {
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

    public GLContext getContext() {
        return context;
    }

    public GLContext getProjectMatrix() {
        return context;
    }

    public void updateVertices() {
    }

    public void updateTexCoords() {
    }

    public void uploadVertices() {
    }

    public void uploadTexCoords() {
    }

    public void uploadBuffers() {
    }

    public void uploadAttributes() {
    }

    public void flushVertices() {
    }

    public void commitVertices() {
    }

    public void bindBuffers() {
    }

    public void prepareDraw() {
    }

    public void useProgram() {
    }

    public void beginDraw() {
    }

    public void endDraw() {
        drawCount++;
    }

    public void flush() {
        drawCount++;
    }

    public void bindTextures(BitmapFont[] textures) {
    }

    public void bindTextures(int[] textures) {
    }

    public void bindRegionTextures(TextureRegion[] regions) {
    }

    public void render() {
        drawCount++;
    }

    public void render(GlTexture[] textures) {
        drawCount++;
    }

    public void render(int[] textures) {
        drawCount++;
    }

    public void draw(BitmapFont[] textures) {
        drawCount++;
    }

    public void draw(GlTexture[] textures) {
        drawCount++;
    }

    public void draw(TextureRegion[] regions) {
        drawCount++;
    }

    public void draw(int[] textures) {
        drawCount++;
    }

    public void drawWithTextures(BitmapFont[] textures) {
        drawCount++;
    }

    public void drawWithTextures(int[] textures) {
        drawCount++;
    }

    public void drawWithRegions(TextureRegion[] regions) {
        drawCount++;
    }

    public void drawTextures(int[] textures) {
        drawCount++;
    }
}
