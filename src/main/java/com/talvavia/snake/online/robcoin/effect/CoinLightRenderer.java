/*
 * Draws light bars along the body nodes of at most the first three snakes in the list, skipping
 * any snake whose isNew is false. A first pass adds up node counts to size the batch, and a second
 * pass fills the vertices. Both passes must pick the same node list for each snake: NPC snakes
 * take theirs from the coin manager and the others from the snake manager.
 */
package com.talvavia.snake.online.robcoin.effect;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.snake.R;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.render.PathNode;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.robcoin.RobCoinManager;
import com.talvavia.snake.online.robcoin.RobCoinSnakeManager;

import java.util.ArrayList;

public class CoinLightRenderer {

    private int[] lightTextures;

    private void loadTextures() {
        if (lightTextures == null) {
            lightTextures = new int[3];
            lightTextures[0] = TextureHelper.getGlTextureIdFromRes(R.drawable.ol_robcoin_light_1);
            lightTextures[1] = TextureHelper.getGlTextureIdFromRes(R.drawable.ol_robcoin_light_2);
            lightTextures[2] = TextureHelper.getGlTextureIdFromRes(R.drawable.ol_robcoin_light_3);
        }
    }

    private void addCoinVertices(float[] verts, double coinSize, ArrayList<PathNode> nodes, float layer, int offset) {
        // Dividing by 1.0 leaves lightSize equal to coinSize, so both size arguments match.
        double lightSize = coinSize / 1.0;
        PathNode coin;
        // Walks the nodes from last to first, so the last node fills the 12 entries starting at
        // the incoming offset.
        for (int i = nodes.size() - 1; i >= 0; i--) {
            coin = nodes.get(i);
            VertexBuilder.fillRotatedBar(verts, offset, coin.getX(), coin.getY(), coinSize, lightSize, coin.angle, layer);
            offset += 12;

        }
    }

    public void draw(GlBatch glBatch, ArrayList<SnakeState> snakeStates, RobCoinSnakeManager snakeManager, RobCoinManager coinManager) {
        loadTextures();
        int total = 0;
        int size = snakeStates.size();
        ArrayList<PathNode> coins;
        SnakeState snake;
        // 最多处理前三条蛇
        for (int i = 0; i < 3 && i < size; i++) {
            snake = snakeStates.get(i);
            if (snake.isNew) {
                if (snake.isNpc) {
                    coins = coinManager.getSnakeBodies(snake);
                } else {
                    coins = snakeManager.getSnakeSegments(snake);
                }
                total += coins.size();
            }
        }
        glBatch.setCount(total);
        float[] verts = glBatch.getVertices();
        int offset = 0;
        for (int i = 0; i < 3 && i < size; i++) {
            snake = snakeStates.get(i);
            if (snake.isNew) {
                if (snake.isNpc) {
                    coins = coinManager.getSnakeBodies(snake);
                } else {
                    coins = snakeManager.getSnakeSegments(snake);
                }
                // Bar size is twice the snake's speed, and the layer is the snake's list position
                // plus one, giving 1, 2 or 3.
                addCoinVertices(verts, snake.speed * 2.0, coins, i + 1, offset);
                // Advances 12 entries per node, matching what addCoinVertices wrote for this
                // snake.
                offset += 12 * coins.size();
            }
        }
        glBatch.updateVertices();
        glBatch.updateTexCoords();
        glBatch.draw(lightTextures);
    }
}
