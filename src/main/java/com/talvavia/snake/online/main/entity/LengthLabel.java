/*
 * Shows a floating "长度+N" caption above a snake's head for 60 draw calls, rising a little on each
 * one. setValue renders the caption into a font texture and restarts the countdown. Each draw
 * places one quad above the head, lifted by the elapsed share of maxOffset, then counts down.
 * isShowing reports whether frames remain.
 */
package com.talvavia.snake.online.main.entity;

import com.talvavia.libgl.batch.GlImageBatch;
import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.libgl.texture.FontBuilder;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.lib.util.screen.DensityUtil;
import com.talvavia.snake.online.main.coords.CoordinateConverter;
import com.talvavia.snake.online.main.render.ThemeConfig;

/**
 * SnakeState条目的临时提示
 * 数字上浮一会后消失
 */
public class LengthLabel {
    /**
     * One density-independent pixel in world units, so maxOffset is 30 dp in world space.
     */
    private static final float SCALE = CoordinateConverter.pixelLengthToWorldX(DensityUtil.dpToPx(1.0f));
    private static final float maxOffset = 30.0f * SCALE;
    private BitmapFont texture;
    private int countdown;
    private FontBuilder textStyle =
            new FontBuilder()
                    .setColor(ThemeConfig.propProtectColor)
                    .setTextSize(DensityUtil.dpToPx(12.0f));

    private void drawLabel(GlImageBatch batch, BitmapFont texture, SnakeState snake, float offset) {
        batch.setQuadCount(1);
        VertexBuilder.fillRect(batch.getVertices(), 0, snake.headX, snake.headY + snake.speed * 4.0 + offset,
                CoordinateConverter.pixelLengthToWorldX(texture.getWidth()) / 1.5,
                CoordinateConverter.pixelLengthToWorldX(texture.getHeight()) / 1.5, 1.0f);
        batch.updateVertices();
        batch.updateIndices();
        batch.draw(texture);
    }


    public void setValue(int value) {
        countdown = 60;
        String caption = "长度+" + value;
        texture = textStyle
                .setText(caption)
                .build();
    }

    public void draw(GlImageBatch batch, SnakeState snake) {
        // At countdown 60 the offset is 0, and at countdown 1 it is 59/60 of maxOffset, so the
        // caption climbs as frames pass.
        float offset = maxOffset / 60.0f * (60 - countdown);
        drawLabel(batch, texture, snake, offset);
        countdown--;
    }

    public boolean isShowing() {
        return countdown > 0;
    }
}
