/*
 * Draws a row of snake trail previews, one per item id in a StageConfig, with the selected trail
 * at full size and the others shrunk. The first draw after setConfig loads the optional
 * background, creates the two batches and builds a TrailRenderer for each item. Every draw then
 * paints the background and, for each trail, lays out its segments and draws it through the shared
 * batches. The GL context is fetched once and cached.
 */
package com.talvavia.snake.preview.gl.stage;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.libgl.batch.GlImageBatch;
import com.talvavia.libgl.context.GLContext;
import com.talvavia.libgl.context.GLContextFactory;
import com.talvavia.libgl.glbase.CoordConverter;
import com.talvavia.libgl.glbase.ScreenInfo;
import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.snake.game.skinrender.SkinConfig;
import com.talvavia.snake.game.source.texture.TextureHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class StageRenderer {
    private ArrayList<TrailRenderer> trails;
    private GlImageBatch quadMesh;
    private StageConfig config;
    private GLContext glGraphics;
    private BitmapFont backgroundTexture;
    private GlBatch iconMesh;
    /**
     * A single placeholder texture shared by the SkinConfig of every trail.
     */
    private BitmapFont origin = new BitmapFont(0, 0.0F, 0.0F);

    public StageRenderer() {
    }

    private void buildTrails() {
        if(this.trails == null) {
            this.trails = new ArrayList();
            Iterator<Integer> iterator = this.config.getItemIds().iterator();

            while(iterator.hasNext()) {
                int itemId = iterator.next().intValue();
                SkinConfig skinConfig = new SkinConfig(this.origin, itemId, itemId);
                TrailRenderer trail = new TrailRenderer(skinConfig);
                // The trail size is the spacing converted by sizeToGl, and getLength returns 1.4
                // times that size.
                float spacing = this.getGlGraphics().getCoordConverter().sizeToGl(this.config.getSpacingDp());
                trail.setSize(spacing);
                ScreenInfo screen = this.getGlGraphics().getScreenInfo();
                CoordConverter converter = this.getGlGraphics().getCoordConverter();
                float iconSize = this.config.getIconSize();
                float iconHeight = converter.pixelsToGl(screen.getHeight() * iconSize);
                float length = trail.getLength();
                // Starts the body high enough to leave room for the spacing, the icon and count -
                // 1 units. For example, with spacing s and count 3 the length is 1.4s, so startY =
                // s + iconHeight + 2.8s, and fifteen segments step down by 0.28s each.
                trail.buildSegments(0.0F, spacing + iconHeight + (this.config.getCount() - 1) * length, this.config.getCount());
                this.trails.add(trail);
            }
        }

    }

    /**
     * The same full-screen quad as the skin preview, skipped when the config had resource id 0.
     */
    private void drawBackground() {
        if(this.backgroundTexture != null) {
            this.quadMesh.setQuadCount(1);
            float[] vertices = this.quadMesh.getVertices();
            ScreenInfo screen = this.getGlGraphics().getScreenInfo();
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
            this.quadMesh.updateVertices();
            this.quadMesh.updateTexCoords();
            this.quadMesh.draw(this.backgroundTexture);
        }
    }

    private GLContext getGlGraphics() {
        if(this.glGraphics == null) {
            this.glGraphics = GLContextFactory.getContext();
        }

        return this.glGraphics;
    }

    public void draw() {
        if(this.config != null) {
            // A null trails list marks the first draw after setConfig; the batches are created
            // before buildTrails runs.
            if(this.trails == null) {
                int resourceId = this.config.getResourceId();
                if(resourceId != 0) {
                    this.backgroundTexture = TextureHelper.getGlTextureFromRes(resourceId);
                }

                this.quadMesh = new GlImageBatch();
                this.iconMesh = new GlBatch();
                this.buildTrails();
            }

            this.drawBackground();

            for(int i = 0; i < this.trails.size(); ++i) {
                int selectedIndex = this.config.getSelectedIndex();
                TrailRenderer trail = this.trails.get(i);
                float scale;
                float alpha;
                if(selectedIndex == i) {
                    // With dimScale 0.6 and offset 0.5, the selected trail gets 1 - 0.4 * 0.5 =
                    // 0.8 and the others get 0.6 + 0.4 * 0.5 = 0.8, so the selected trail shrinks
                    // as the next one grows. Alpha follows the same rule using dimAlpha.
                    scale = 1.0F - (1.0F - this.config.getDimScale()) * this.config.getOffset();
                    alpha = 1.0F - (1.0F - this.config.getDimAlpha()) * this.config.getOffset();
                } else {
                    scale = this.config.getDimScale() + (1.0F - this.config.getDimScale()) * this.config.getOffset();
                    alpha = this.config.getDimAlpha() + (1.0F - this.config.getDimAlpha()) * this.config.getOffset();
                }

                // A trail counts as selected only when offset is exactly 0; this flag drives the
                // blink and hides the icon.
                boolean selected = this.config.getOffset() == 0.0F && selectedIndex == i;
                // trails away from the selection stay fully dimmed
                if(Math.abs(selectedIndex - i) > 1 || selectedIndex - i == 1 && this.config.getOffset() > 0.0F) {
                    scale = this.config.getDimScale();
                    alpha = this.config.getDimAlpha();
                }

                float labelSize = this.getGlGraphics().getCoordConverter().sizeToGl(this.config.getLabelSize());
                // x moves one label size per index away from the selection and slides left as
                // offset grows: with label size L, i 3, selected 2 and offset 0.5, x is 0.5L.
                trail.layoutSegments((i - selectedIndex) * labelSize - labelSize * this.config.getOffset(), scale);
                trail.draw(this.iconMesh, this.quadMesh, selected, this.config.isAnimated());
            }

        }
    }

    /**
     * Replacing a config drops the trails, so the next draw rebuilds them along with the batches.
     */
    public void setConfig(StageConfig config) {
        if(this.config != null) {
            this.config = null;
            this.trails = null;
        }

        this.config = config;
    }
}
