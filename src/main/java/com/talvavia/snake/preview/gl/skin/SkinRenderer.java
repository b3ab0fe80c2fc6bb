/*
 * Draws a horizontal strip of frame previews over an optional full-screen background, using the
 * parameters held in a SkinSpec. Nothing is drawn until setSpec supplies a spec. The first draw
 * then creates the meshes and loads the background texture, and every later draw rebuilds the
 * vertex data from the spec's current offset and centre index. Frame textures are created once per
 * frame id and cached in a map that persists across draws; resetTextures walks that map without
 * emptying it.
 */
package com.talvavia.snake.preview.gl.skin;

import android.opengl.GLES20;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.libgl.batch.GlImageBatch;
import com.talvavia.libgl.context.GLContext;
import com.talvavia.libgl.context.GLContextFactory;
import com.talvavia.libgl.glbase.ScreenInfo;
import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.game.source.texture.frame.FrameRuleTexture;
import com.talvavia.snake.online.main.trail.KillStyleHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SkinRenderer {
    private BitmapFont backgroundTexture;
    private GlBatch frameMesh;
    private SkinSpec spec;
    /**
     * Cache from frame id to its texture object, filled lazily in draw; the first draw replaces it
     * with a new empty map.
     */
    private HashMap<Integer, FrameRuleTexture> frameTextures = new HashMap();
    private GlImageBatch backgroundMesh;

    public SkinRenderer() {
    }

    /**
     * Fills one quad spanning -scale..scale horizontally and -baseScale..baseScale vertically at
     * depth 1, with vertices ordered top-left, bottom-left, bottom-right, top-right at three
     * floats each. Does nothing when no background resource was given, because backgroundMesh then
     * stays null.
     */
    private void drawBackground() {
        if (this.backgroundMesh != null) {
            // Only sets the colour used by later clears; nothing is cleared here.
            GLES20.glClearColor(1.0F, 1.0F, 1.0F, 1.0F);
            this.backgroundMesh.setQuadCount(1);
            float[] vertices = this.backgroundMesh.getVertices();
            ScreenInfo screen = GLContextFactory.getContext().getScreenInfo();
            vertices[0] = -screen.getScale();
            vertices[1] = screen.getBaseScale();
            vertices[2] = 1.0F;
            vertices[3] = -screen.getScale();
            vertices[4] = -screen.getBaseScale();
            vertices[5] = 1.0F;
            vertices[6] = screen.getScale();
            vertices[7] = -screen.getBaseScale();
            vertices[8] = 1.0F;
            vertices[9] = screen.getScale();
            vertices[10] = screen.getBaseScale();
            vertices[11] = 1.0F;
            this.backgroundMesh.updateVertices();
            this.backgroundMesh.updateTexCoords();
            this.backgroundMesh.draw(this.backgroundTexture);
        }
    }

    public void draw() {
        if (this.spec != null) {
            float height;
            // A null frameMesh marks the first draw with a spec. The background is loaded only in
            // this pass, so a resource id of 0 at that moment leaves the background off for every
            // later draw as well.
            if (this.frameMesh == null) {
                this.frameMesh = new GlBatch();
                this.frameTextures = new HashMap();
                int resourceId = this.spec.getResourceId();
                if (resourceId != 0) {
                    this.backgroundTexture = TextureHelper.getGlTextureFromRes(resourceId);
                    this.backgroundMesh = new GlImageBatch();
                }
            }

            this.drawBackground();
            GLContext context = GLContextFactory.getContext();
            float width = context.getCoordConverter().sizeToGl(this.spec.getWidth());
            height = context.getCoordConverter().sizeToGl(this.spec.getHeight());
            ArrayList<Integer> frameIds = this.spec.getFrameIds();
            int count = frameIds.size();
            this.frameMesh.setQuadCount(count);
            BitmapFont[] textures = new BitmapFont[count];
            float[] vertices = this.frameMesh.getVertices();

            // one quad per frame, shifted horizontally by its distance from the centre index
            for (int i = 0; i < count; ++i) {
                // Each index step moves a quad by 2 * scale, the width the background spans, and
                // offset slides the whole strip by that many slots: with scale 1, centerIndex 1,
                // offset 0.25 and i 2, x = (-0.25 + 1) * 2 = 1.5.
                float x = -this.spec.getOffset() * context.getScreenInfo().getScale() * 2.0F + (i - this.spec.getCenterIndex()) * context.getScreenInfo().getScale() * 2.0F;
                vertices[i * 12] = -width / 2.0F + x;
                vertices[i * 12 + 1] = height / 2.0F;
                // The third float of each vertex is a depth of i + 1, so every quad sits at its
                // own depth.
                vertices[i * 12 + 2] = i + 1;
                vertices[i * 12 + 3] = -width / 2.0F + x;
                vertices[i * 12 + 4] = -height / 2.0F;
                vertices[i * 12 + 5] = i + 1;
                vertices[i * 12 + 6] = width / 2.0F + x;
                vertices[i * 12 + 7] = -height / 2.0F;
                vertices[i * 12 + 8] = i + 1;
                vertices[i * 12 + 9] = x + width / 2.0F;
                vertices[i * 12 + 10] = height / 2.0F;
                vertices[i * 12 + 11] = i + 1;
                Integer frameId = frameIds.get(i);
                // Frame ids that repeat share one cached texture, and only the first of its frame
                // textures is drawn.
                if (!this.frameTextures.containsKey(frameId)) {
                    this.frameTextures.put(frameId, KillStyleHelper.createKillStyleTexture(frameId));
                }

                textures[i] = this.frameTextures.get(frameId).getFrameTextures()[0];
            }

            this.frameMesh.updateVertices();
            this.frameMesh.updateTexCoords();
            this.frameMesh.draw(textures);
        }

    }

    public void setSpec(SkinSpec spec) {
        this.spec = spec;
    }

    /**
     * Calls resetTexture on every cached texture but keeps the map, so the next draw reuses the
     * same objects rather than creating new ones.
     */
    public void resetTextures() {
        Iterator<FrameRuleTexture> iterator = this.frameTextures.values().iterator();

        while (iterator.hasNext()) {
            FrameRuleTexture texture = iterator.next();
            texture.resetTexture();
        }

    }
}
