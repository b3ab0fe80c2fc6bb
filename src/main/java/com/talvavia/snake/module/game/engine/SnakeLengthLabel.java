/*
 * Shows a text texture, a fixed prefix plus a length gain, that floats up from above the snake's
 * head over 60 frames. setLength builds the texture and restarts the count. Each drawLabel call
 * draws one quad and counts down, and isVisible turns false after 60 draws. setLength must run
 * before drawLabel so that a texture exists.
 */
package com.talvavia.snake.module.game.engine;

import android.graphics.Color;

import com.talvavia.libgl.batch.GlImageBatch;
import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.libgl.texture.FontBuilder;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.module.game.util.GeometryUtil;

public class SnakeLengthLabel {

    private FontBuilder labelPaint;
    private BitmapFont labelTexture;
    private int displayTicks;
    /**
     * One dp in normalized height units; the label rises 30 of these over its 60 frames.
     */
    private static final float unitSize = GeometryUtil.toNormalizedHeight(DensityUtil.dpToPx(1.0F));
    private static final float labelOffset = 30 * unitSize;

    public SnakeLengthLabel() {
        this.labelPaint = new FontBuilder()
                .setColor(Color.parseColor("#666666"))
                .setPadding(DensityUtil.dpToPx(12.0F));
    }

    private void drawLabelQuad(GlImageBatch batcher, BitmapFont texture, Snake snk, float verticalOffset) {
        batcher.begin(1);
        float[] verticesBuf = batcher.getVertices();
        int vertexOffset = 0;
        SnakeSegment head = snk.body.getHead();
        float xPos = head.posX;
        // The quad starts four body widths above the head, plus the current rise.
        float yPos = head.posY + snk.body.currentWidth * 4 + verticalOffset;
        // Half-sizes are the normalized texture size divided by 1.5.
        double hw = GeometryUtil.toNormalizedHeight(texture.getWidth()) / 1.5;
        double hh = GeometryUtil.toNormalizedHeight(texture.getHeight()) / 1.5;
        VertexBuilder.fillRect(verticesBuf, vertexOffset, xPos, yPos, hw, hh, 1.0F);
        batcher.updateVertices();
        batcher.updateIndices();
        batcher.draw(texture);
    }

    public void setLength(int len) {
        this.displayTicks = 60;
        String text = "\u957f\u5ea6+" + len;
        this.labelTexture = labelPaint.setText(text).build();
    }

    public void drawLabel(GlImageBatch batcher, Snake snk) {
        // The rise grows linearly: 0 on the first draw after setLength and half of labelOffset
        // when 30 ticks remain.
        float verticalOffset = (60 - displayTicks) * (labelOffset / 60);
        drawLabelQuad(batcher, this.labelTexture, snk, verticalOffset);
        this.displayTicks--;
    }

    public boolean isVisible() {
        return this.displayTicks > 0;
    }
}
