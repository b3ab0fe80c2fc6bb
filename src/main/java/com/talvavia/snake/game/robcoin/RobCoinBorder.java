/*
 * Builds a four-quad textured frame for a rectangle centered on the origin and draws it with one
 * texture. The constructor order matters: loadTexture sets insetSize before computeLayout converts
 * it to GL units, and computeLayout sizes the mesh and fetches its buffers before buildMesh writes
 * into them. Each quad takes twelve vertex floats and eight texture floats, written at running
 * offsets.
 */
package com.talvavia.snake.game.robcoin;

import com.talvavia.libgl.batch.GlImageBatch;
import com.talvavia.snake.R;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.lib.util.screen.DensityUtil;

/**
 * Border made of four textured edge quads around a rectangle.
 */
public class RobCoinBorder {

    private float[] uvTopEdge = new float[]{
            0, 0,
            0, 1,
            1, 1,
            1, 0
    };

    private float[] uvLeftEdge = new float[]{
            1, 0,
            0, 0,
            0, 1,
            1, 1
    };
    private float[] uvRightEdge = new float[]{
            0, 1,
            1, 1,
            1, 0,
            0, 0
    };

    private float[] uvBottomEdge = new float[]{
            0, 1,
            0, 0,
            1, 0,
            1, 1
    };

    private float left;
    private float top;
    private float right;
    private float bottom;
    /**
     * Band thickness in GL units, derived from 117 dp.
     */
    private float inset;
    private int vertexOffset;
    private int texOffset;

    private GlImageBatch mesh;
    private float[] vertices;
    private float[] texCoords;

    private int textureId;
    private int insetSize;

    public RobCoinBorder(double quadWidth, double quadHeight) {
        vertexOffset = texOffset = 0;
        mesh = new GlImageBatch();
        loadTexture();
        computeLayout(quadWidth, quadHeight);
        buildMesh();
    }

    private void computeLayout(double width, double height) {
        left = (float) (-width / 2.0);
        right = (float) (width / 2.0);
        top = (float) (height / 2.0);
        bottom = (float) (-height / 2.0);
        // Example: width 10 and height 6 give left -5, right 5, top 3, bottom -3.
        inset = mesh.getContext().getCoordConverter().toGlScale(insetSize);

        mesh.setQuadCount(4);
        this.vertices = mesh.getVertices();
        this.texCoords = mesh.getTexCoords();
    }

    /**
     * Writes the corners (x0, y0), (x0, y1), (x1, y1), (x1, y0), three floats each, with z fixed
     * at 1.
     */
    private void writeQuad(float x0, float y0, float x1, float y1, int offset) {
        this.vertices[offset] = x0 * 1;
        this.vertices[offset + 1] = y0 * 1;
        this.vertices[offset + 2] = 1;
        this.vertices[offset + 3] = x0 * 1;
        this.vertices[offset + 4] = y1 * 1;
        this.vertices[offset + 5] = 1;
        this.vertices[offset + 6] = x1 * 1;
        this.vertices[offset + 7] = y1 * 1;
        this.vertices[offset + 8] = 1;
        this.vertices[offset + 9] = x1 * 1;
        this.vertices[offset + 10] = y0 * 1;
        this.vertices[offset + 11] = 1;
    }

    private void addHorizontalEdge(float x0, float x1, float[] uv) {
        writeQuad(x0, top, x1, bottom, vertexOffset);
        System.arraycopy(uv, 0, this.texCoords, texOffset, 8);
        vertexOffset += 12;
        texOffset += 8;
    }

    private void addVerticalEdge(float y0, float y1, float[] uv) {
        writeQuad(left, y0, right, y1, vertexOffset);
        System.arraycopy(uv, 0, this.texCoords, texOffset, 8);
        vertexOffset += 12;
        texOffset += 8;
    }

    private void buildMesh() {
        // Offsets are reset so a rebuild overwrites the same four slots instead of running past
        // the end of the buffers.
        vertexOffset = 0;
        texOffset = 0;

        // The left and right calls give full-height columns inset wide, and the other two give
        // full-width bands inset tall, so the four quads overlap in the corner squares.
        addHorizontalEdge(left, left + inset, uvLeftEdge);
        addVerticalEdge(top, top - inset, uvTopEdge);
        addHorizontalEdge(right - inset, right, uvRightEdge);
        addVerticalEdge(bottom + inset, bottom, uvBottomEdge);

        // Pushes both filled buffers to the mesh once all four quads are written.
        mesh.updateTexCoords();
        mesh.updateVertices();
    }

    private void loadTexture() {
        textureId = TextureHelper.getGlTextureFromRes(R.drawable.robcoin_border_bg).getTextureId();
        insetSize = DensityUtil.dpToPx(117.0F);
    }

    public void draw() {
        mesh.drawWithTextureId(textureId);
    }
}
