/*
 * Draws one snake-shaped preview trail for a single skin item. buildSegments lays out a straight
 * vertical column of segments once. Before each draw, layoutSegments scales that column about its
 * middle and moves it to a column x. draw then places an optional icon below the tail and hands
 * the scaled segments to the skin painter, which is created together with its icon texture on the
 * first draw. A frame counter drives a blink flag that is passed to the painter when the trail is
 * selected.
 */
package com.talvavia.snake.preview.gl.stage;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.libgl.batch.GlImageBatch;
import com.talvavia.libgl.context.GLContext;
import com.talvavia.libgl.context.GLContextFactory;
import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.snake.R;
import com.talvavia.snake.game.skinrender.SkinConfig;
import com.talvavia.snake.game.skinrender.SkinRenderer;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.module.game.engine.SnakeSegment;

import java.util.ArrayList;
import java.util.Iterator;

public class TrailRenderer {
    private int frameCounter = 0;
    private float baseY;
    private float baseX;
    private float size;
    private SkinRenderer painter;
    private BitmapFont texture;
    private ArrayList<SnakeSegment> scaledSegments;
    private ArrayList<SnakeSegment> segments;
    private float scale;
    private boolean blinkOn;
    private SkinConfig itemData;

    public TrailRenderer(SkinConfig itemData) {
        this.scale = 1.0F;
        this.blinkOn = false;
        this.segments = new ArrayList();
        this.scaledSegments = new ArrayList();
        this.itemData = itemData;
    }

    /**
     * Sizes the icon from its texture size times the current scale and centres it two thirds of
     * its height below baseY. Because this shifts baseY, layoutSegments must reset it before each
     * draw, otherwise the icon moves further down every frame.
     */
    private void drawTexture(GlImageBatch batch, BitmapFont icon) {
        batch.setQuadCount(1);
        float[] vertices = batch.getVertices();
        GLContext context = GLContextFactory.getContext();
        float width = context.getCoordConverter().sizeToGl(icon.getWidth()) * this.scale;
        float height = context.getCoordConverter().sizeToGl(icon.getHeight()) * this.scale;
        this.baseY -= height * 2.0F / 3.0F;
        vertices[0] = this.baseX - width / 2.0F;
        vertices[1] = this.baseY + height / 2.0F;
        vertices[2] = 1.0F;
        vertices[3] = this.baseX - width / 2.0F;
        vertices[4] = this.baseY - height / 2.0F;
        vertices[5] = 1.0F;
        vertices[6] = this.baseX + width / 2.0F;
        vertices[7] = this.baseY - height / 2.0F;
        vertices[8] = 1.0F;
        vertices[9] = width / 2.0F + this.baseX;
        vertices[10] = height / 2.0F + this.baseY;
        vertices[11] = 1.0F;
        batch.updateVertices();
        batch.updateTexCoords();
        batch.draw(icon);
    }

    private void ensureResources() {
        if(this.painter == null) {
            this.painter = new SkinRenderer(this.itemData);
            this.texture = TextureHelper.getGlTextureFromRes(R.drawable.skin_stage_icon);
        }

    }

    // toggles the blink state every 100 frames
    private void updateBlink() {
        ++this.frameCounter;
        // draw calls this once per draw, so the flag flips every 100 draws.
        if(this.frameCounter >= 100) {
            this.frameCounter = 0;
            this.blinkOn = !this.blinkOn;
        }

    }

    public float getLength() {
        // Returns 1.4 times size, so size 10 gives 14. This is one body unit, which buildSegments
        // splits into five segments.
        return this.size * 2.0F * 7.0F / 10.0F;
    }

    public void setSize(float size) {
        this.size = size;
    }

    // scales the body vertically around its middle segment
    public void layoutSegments(float x, float scale) {
        this.scale = scale;
        this.scaledSegments.clear();
        int count = this.segments.size();
        // With two or fewer segments nothing is laid out: scaledSegments stays empty and baseX and
        // baseY keep their old values.
        if(count <= 2) {
            return;
        }

        float centerY;
        // At a scale of exactly 1 the original segment objects are shared rather than copied.
        if(scale == 1.0F) {
            this.scaledSegments.addAll(this.segments);
        } else {
            // For an even count the centre lies between the two middle segments: posY 10, 8, 6, 4
            // gives 7, and scale 0.5 maps them to 8.5, 7.5, 6.5 and 5.5.
            if(count % 2 == 0) {
                SnakeSegment first = this.segments.get(count / 2 - 1);
                SnakeSegment second = this.segments.get(count / 2);
                centerY = (first.posY + second.posY) / 2.0F;
            } else {
                centerY = this.segments.get(count / 2).posY;
            }

            Iterator<SnakeSegment> iterator = this.segments.iterator();

            while(iterator.hasNext()) {
                SnakeSegment source = iterator.next();
                SnakeSegment scaled = new SnakeSegment();
                scaled.posX = x;
                scaled.posY = (source.posY - centerY) * scale + centerY;
                scaled.angle = source.angle;
                this.scaledSegments.add(scaled);
            }
        }

        this.baseX = x;
        // Anchors the icon at the last segment, which is the lowest because buildSegments steps
        // posY downward.
        this.baseY = this.scaledSegments.get(this.scaledSegments.size() - 1).posY;
    }

    /**
     * Appends count * 5 segments spaced getLength() / 5 apart, going down from startY, each at
     * angle pi/2. Calling it again appends more segments rather than replacing the existing ones,
     * and setSize must come first because the step is derived from size.
     */
    public void buildSegments(float x, float startY, int count) {
        float step = this.getLength() / 5.0F;
        int segmentCount = count * 5;

        for(int i = 0; i < segmentCount; ++i) {
            SnakeSegment segment = new SnakeSegment();
            segment.posX = x;
            segment.posY = startY - i * step;
            segment.angle = 1.5707964F;
            this.segments.add(segment);
        }

    }

    public void draw(GlBatch bodyBatch, GlImageBatch iconBatch, boolean selected, boolean showIcon) {
        this.ensureResources();
        // The icon is drawn before the body, and only for unselected trails when icons are
        // enabled.
        if(showIcon && !selected) {
            this.drawTexture(iconBatch, this.texture);
        }

        this.updateBlink();
        // The painter receives size multiplied by the scale from layoutSegments, together with the
        // segments laid out there.
        this.painter.filterItems(this.size * this.scale, this.scaledSegments, this.size * this.scale, 5);
        this.painter.drawBodyWithFlag(bodyBatch, this.size * this.scale, selected && this.blinkOn, true);
    }
}
