/*
 * Draws one protection icon for each snake whose protection box is visible, all in a single
 * batched draw. A first pass counts boxes with x above -100 so the batch is sized to match;
 * Snake.update sets -200 to hide a box. A second pass writes a square quad centered on each
 * visible box.
 */
package com.talvavia.snake.module.game.engine;

import com.talvavia.libgl.batch.GlImageBatch;
import com.talvavia.libgl.texture.BitmapFont;
import com.talvavia.snake.R;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.source.texture.TextureHelper;

import java.util.ArrayList;

public class SnakeProtectionRenderer {

    private BitmapFont protectionIcon;

    public SnakeProtectionRenderer() {
        this.protectionIcon = TextureHelper.getGlTextureFromRes(R.drawable.snake_protection_icon);
    }

    public void drawProtectionIcons(GlImageBatch batcher, ArrayList<Snake> snakes) {
        int count = 0;
        int snakeCount = snakes.size();
        for (int si = 0; si < snakeCount; si++) {
            Snake snake = snakes.get(si);
            if (snake.boundingBox.posX > -100) {
                count++;
            }
        }
        // With no visible box the batch is never begun.
        if (count == 0) {
            return;
        }
        batcher.begin(count);
        float[] verticesBuf = batcher.getVertices();
        int vertexOffset = 0;
        for (int si = 0; si < snakeCount; si++) {
            Snake snake = snakes.get(si);
            SnakeSegment box = snake.boundingBox;
            if (box.posX <= -100) {
                continue;
            }
            // Half of the box weight is used as the half-size, so the icon spans the full weight.
            double iconSize = box.weight / 2.0;
            VertexBuilder.fillRect(verticesBuf, vertexOffset, box.posX, box.posY, iconSize, iconSize, 1.0F);
            // Each quad takes 12 floats of the vertex buffer.
            vertexOffset += 12;
        }
        batcher.updateVertices();
        batcher.updateIndices();
        batcher.draw(this.protectionIcon);
    }
}
