/*
 * Draws a team light band along the body of each snake flagged isNew, as one rotated quad per path
 * node in a single batch. draw first counts nodes over those snakes to size the batch, then fills
 * vertices in the same order, so both passes must see the same snakes and node lists. Each snake's
 * quads share a depth taken from its team entry.
 */
package com.talvavia.snake.online.main.glow;

import android.util.SparseArray;

import com.talvavia.libgl.batch.GlBatch;
import com.talvavia.snake.R;
import com.talvavia.snake.game.geom.VertexBuilder;
import com.talvavia.snake.game.render.PathNode;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.online.main.entity.SnakeState;
import com.talvavia.snake.online.main.render.SnakeManager;
import com.talvavia.snake.online.main.render.info.TeamEntry;

import java.util.ArrayList;

/**
 * 组队光圈渲染器
 */
public class TeamLightRenderer {

    private int[] lightTextureIds;

    private void loadTextures() {
        if (lightTextureIds == null) {
            // Loaded once on the first draw; all three ids are bound together for every batch.
            lightTextureIds = new int[3];
            lightTextureIds[0] = TextureHelper.getGlTextureIdFromRes(R.drawable.ol_team_light_1);
            lightTextureIds[1] = TextureHelper.getGlTextureIdFromRes(R.drawable.ol_team_light_2);
            lightTextureIds[2] = TextureHelper.getGlTextureIdFromRes(R.drawable.ol_team_light_3);
        }
    }

    /**
     * 填充组队光圈的顶点数据，从尾部节点开始，每个节点占12个浮点
     */
    private void fillLightVertices(float[] vertexBuffer, double radius, ArrayList<PathNode> nodes, float depth, int offset) {
        // Walks from the last node to the first; radius is passed as both extents, so the two are
        // equal.
        for (int i = nodes.size() - 1; i >= 0; i--) {
            PathNode node = nodes.get(i);
            VertexBuilder.fillRotatedBar(vertexBuffer, offset, node.getX(), node.getY(), radius, radius / 1d, node.angle, depth);
            offset += 12;
        }
    }

    public void draw(GlBatch batch, SnakeManager snakeManager, SparseArray<TeamEntry> statePool) {
        loadTextures();
        // 通知渲染器，需要渲染的顶点个数
        int snakeCount = 0;
        for (int i = 0; i < snakeManager.snakes.length; i++) {
            SnakeState state = snakeManager.snakes[i];
            if (!state.isNew) {
                continue;
            }
            ArrayList<PathNode> nodes = snakeManager.getStatePoints(state);
            snakeCount += nodes.size();
        }
        // The vertex count is the total node count, and fillLightVertices writes 12 floats for
        // each node.
        batch.setVertexCount(snakeCount);
        // 准备好顶点指针
        float[] vertexBuffer = batch.getVertices();
        int offsetLight = 0;
        for (int i = 0; i < snakeManager.snakes.length; i++) {
            SnakeState state = snakeManager.snakes[i];
            if (!state.isNew) {
                continue;
            }
            // Looked up by the snake's layer; the depth is the entry's count plus one, e.g. a
            // count of 2 gives depth 3.
            TeamEntry lightState = statePool.get(state.layer);
            ArrayList<PathNode> nodes = snakeManager.getStatePoints(state);
            // Radius is twice the snake's body width (its speed field), e.g. a width of 3 gives a radius of 6.
            fillLightVertices(vertexBuffer, state.speed * 2.0, nodes, lightState.count + 1, offsetLight);
            // The next snake starts right after this one's nodes, 12 floats each.
            offsetLight += nodes.size() * 12;
        }
        batch.beginDraw();
        batch.flush();
        batch.bindTextures(lightTextureIds);
    }
}
